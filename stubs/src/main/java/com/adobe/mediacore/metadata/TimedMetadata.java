/*
 * Stand-in for the video SDK's timed metadata (com.adobe.mediacore, not served): part of a player
 * that reads the HLS playlist and walks its states on a clock, decoding nothing. The stand-in
 * decodes no stream, so it finds no timed metadata and never reports any.
 */
package com.adobe.mediacore.metadata;

/**
 * Metadata found in the stream at a point in media time.
 */
public interface TimedMetadata {

	enum Type {
		ID3
	}

	Type getType();

	Metadata getMetadata();

	String getName();

	long getTime();

	long getId();
}
