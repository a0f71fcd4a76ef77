/*
 * Stand-in for the video SDK's player item (com.adobe.mediacore, not served): part of a player that
 * reads the HLS playlist and walks its states on a clock, decoding nothing.
 */
package com.adobe.mediacore;

/**
 * The item a player has loaded: its resource, and what its playlist told.
 */
public interface MediaPlayerItem {

	/**
	 * Whether the stream is live: its playlist has no end tag.
	 */
	boolean isLive();

	MediaResource getResource();
}
