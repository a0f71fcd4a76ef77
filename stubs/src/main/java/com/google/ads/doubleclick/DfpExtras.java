/*
 * Stand-in for the legacy Google ads SDK's DoubleClick extras, which is not served: it holds the
 * key-value targeting an ad request carries, for the ad view's log.
 */
package com.google.ads.doubleclick;

import java.util.HashMap;
import java.util.Map;

/**
 * Targeting values sent with a DoubleClick request.
 */
public class DfpExtras {

	private final Map<String, Object> mExtras = new HashMap<String, Object>();

	public DfpExtras addExtra(String aKey, Object aValue) {
		mExtras.put(aKey, aValue);
		return this;
	}

	/**
	 * Replaces all the extras with a copy of the given ones.
	 */
	public DfpExtras setExtras(Map<String, Object> anExtras) {
		mExtras.clear();
		mExtras.putAll(anExtras);
		return this;
	}

	@Override
	public String toString() {
		return mExtras.toString();
	}
}
