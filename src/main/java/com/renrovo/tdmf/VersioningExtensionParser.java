package com.renrovo.tdmf;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Parses the JSON array of an item's "Versioning" extension.
 */
public class VersioningExtensionParser extends JsonListParser<VersioningExtension> {
	public VersioningExtensionParser() {
		super(new TypeToken<ArrayList<VersioningExtension>>() {
		}.getType());
	}
}
