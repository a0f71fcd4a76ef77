package com.renrovo.pushengine;

/**
 * The latest version of a collection: its progressive (the number of its last fragment) and the guid
 * of its full snapshot.
 */
public class Sentinel {
	/**
	 * Stands for a sentinel that could not be read; collections ignore it.
	 */
	public static final Sentinel Invalid = new Sentinel(-1, "");

	private final long progressive;
	private final String guid;

	public Sentinel(long progressive, String guid) {
		this.progressive = progressive;
		this.guid = guid;
	}

	public long getProgressive() {
		return progressive;
	}

	public String getGuid() {
		return guid;
	}
}
