package com.renrovo.tdmf;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Parses the JSON array of an item's "Advertising" extension.
 */
public class AdvertisingParser extends JsonListParser<AdvertisingExtension> {
	public AdvertisingParser() {
		super(new TypeToken<ArrayList<AdvertisingExtension>>() {
		}.getType());
	}
}
