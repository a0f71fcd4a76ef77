/*
 * Stand-in for the video SDK's Auditude ad resolver (com.adobe.mediacore, not served): part of a
 * player that reads the HLS playlist and walks its states on a clock, decoding nothing. It asks no
 * ad service, prefetches nothing and tracks nothing.
 */
package com.adobe.mediacore.timeline.advertising.auditude;

import com.adobe.mediacore.timeline.advertising.ContentResolver;
import com.adobe.mediacore.timeline.advertising.ContentTracker;

/**
 * The resolver for items whose metadata holds Auditude ad settings.
 */
public class AuditudeResolver extends ContentResolver {

	/**
	 * No tracker: the ads played are reported to no one.
	 */
	protected ContentTracker doProvideAdTracker() {
		return null;
	}

	/**
	 * Called when the ads are prefetched; nothing is.
	 */
	public void onPrefetchComplete() {
	}
}
