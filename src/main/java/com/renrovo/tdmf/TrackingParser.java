package com.renrovo.tdmf;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Parses the JSON array of an item's "Tracking" extension.
 */
public class TrackingParser extends JsonListParser<TrackingExtension> {
	public TrackingParser() {
		super(new TypeToken<ArrayList<TrackingExtension>>() {
		}.getType());
	}
}
