/*
 * Stand-in for the video SDK's metadata (com.adobe.mediacore, not served): part of a player that
 * reads the HLS playlist and walks its states on a clock, decoding nothing.
 */
package com.adobe.mediacore.metadata;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Named string values that go with a media resource or a notification, in the order they were set.
 */
public class Metadata {

	private final Map<String, String> mValues = new LinkedHashMap<String, String>();

	public void setValue(String aKey, String aValue) {
		mValues.put(aKey, aValue);
	}

	/**
	 * The value under aKey, or null.
	 */
	public String getValue(String aKey) {
		return mValues.get(aKey);
	}

	public boolean containsKey(String aKey) {
		return mValues.containsKey(aKey);
	}

	public Set<String> keySet() {
		return mValues.keySet();
	}

	@Override
	public String toString() {
		return mValues.toString();
	}
}
