/*
 * Stand-in for the video SDK's ad content resolver (com.adobe.mediacore, not served): part of a player
 * that reads the HLS playlist and walks its states on a clock, decoding nothing. It asks no ad
 * service: the ads are the spans of the stream that its cue tags mark.
 */
package com.adobe.mediacore.timeline.advertising;

import com.adobe.mediacore.metadata.Metadata;
import com.adobe.mediacore.timeline.PlacementOpportunity;

/**
 * Finds the ads for a placement opportunity. The player places ad breaks only through a resolver.
 */
public abstract class ContentResolver {

	/**
	 * Called by the player for each placement opportunity of its item, with the item's metadata.
	 */
	public void resolveAds(Metadata aMetadata, PlacementOpportunity anOpportunity) {
		doResolveAds(aMetadata, anOpportunity);
	}

	/**
	 * The span of the stream that the opportunity marks is the ad; no ad service is asked for others.
	 */
	protected void doResolveAds(Metadata aMetadata, PlacementOpportunity anOpportunity) {
	}
}
