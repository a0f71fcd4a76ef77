/*
 * Stand-in for the video SDK's metadata keys (com.adobe.mediacore, not served): part of a player that
 * reads the HLS playlist and walks its states on a clock, decoding nothing.
 */
package com.adobe.mediacore.metadata;

/**
 * Keys of a resource's Metadata that tell which kind of ad settings it carries.
 */
public enum DefaultMetadataKeys {
	/** Settings for the Auditude ad resolver. */
	AUDITUDE_METADATA_KEY("auditude_metadata"),
	/** Ad settings given as JSON. */
	JSON_METADATA_KEY("json_metadata");

	private final String mValue;

	DefaultMetadataKeys(String aValue) {
		mValue = aValue;
	}

	public String getValue() {
		return mValue;
	}
}
