package com.renrovo.tdmf;

/**
 * A cache of values by key. A value that is missing or has expired reads as null.
 */
public interface ICache {
	Object get(String key);

	void put(String key, Object value);
}
