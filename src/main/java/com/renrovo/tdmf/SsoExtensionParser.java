package com.renrovo.tdmf;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Parses the JSON array of an item's "SSO" extension.
 */
public class SsoExtensionParser extends JsonListParser<SsoExtension> {
	public SsoExtensionParser() {
		super(new TypeToken<ArrayList<SsoExtension>>() {
		}.getType());
	}
}
