/*
 * Stand-in for the video SDK's advertising factory (com.adobe.mediacore, not served): part of a player
 * that reads the HLS playlist and walks its states on a clock, decoding nothing.
 */
package com.adobe.mediacore;

import com.adobe.mediacore.timeline.advertising.AdBreakPolicySelector;
import com.adobe.mediacore.timeline.advertising.ContentResolver;

/**
 * Gives a player the app's ad parts for an item. The player asks it when it prepares the item.
 */
public abstract class AdvertisingFactory {

	/**
	 * Not asked by the stand-in player, which finds the opportunities in the playlist's cue tags.
	 */
	public abstract PlacementOpportunityDetector createOpportunityDetector(MediaPlayerItem anItem);

	/**
	 * The selector that decides which of the item's ad breaks stay on its timeline.
	 */
	public abstract AdBreakPolicySelector createAdBreakPolicySelector(MediaPlayerItem anItem);

	/**
	 * The resolver that places the item's ads, or null for an item without ads.
	 */
	public abstract ContentResolver createContentResolver(MediaPlayerItem anItem);
}
