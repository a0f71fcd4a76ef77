package com.renrovo.tdmf;

import java.util.HashMap;
import java.util.Map;

/**
 * An in-memory cache whose values expire a fixed time after they were put. Safe to use from
 * several threads.
 */
public class Cache implements ICache {
	private final long mTimeoutInMillis;
	private final Map<String, Entry> mEntries = new HashMap<String, Entry>();

	private static class Entry {
		private final Object mValue;
		private final long mTime = System.currentTimeMillis();

		private Entry(Object value) {
			mValue = value;
		}
	}

	public Cache(int timeoutInSeconds) {
		mTimeoutInMillis = timeoutInSeconds * 1000L;
	}

	@Override
	public synchronized Object get(String key) {
		Entry entry = mEntries.get(key);
		if (entry == null)
			return null;
		if (System.currentTimeMillis() - entry.mTime >= mTimeoutInMillis) {
			mEntries.remove(key);
			return null;
		}
		return entry.mValue;
	}

	@Override
	public synchronized void put(String key, Object value) {
		mEntries.put(key, new Entry(value));
	}
}
