/*
 * Stand-in for the video SDK's media resource (com.adobe.mediacore, not served): part of a player that
 * reads the HLS playlist and walks its states on a clock, decoding nothing.
 */
package com.adobe.mediacore;

import com.adobe.mediacore.metadata.Metadata;

/**
 * A stream to play: its URL, its format and the metadata that goes with it (ad settings).
 */
public class MediaResource {

	public enum Type {
		/** An HLS playlist (m3u8). */
		HLS
	}

	private final String mUrl;
	private final Type mType;
	private final Metadata mMetadata;

	public MediaResource(String aUrl, Type aType, Metadata aMetadata) {
		mUrl = aUrl;
		mType = aType;
		mMetadata = aMetadata;
	}

	public String getUrl() {
		return mUrl;
	}

	public Metadata getMetadata() {
		return mMetadata;
	}

	@Override
	public String toString() {
		return mType + " " + mUrl;
	}
}
