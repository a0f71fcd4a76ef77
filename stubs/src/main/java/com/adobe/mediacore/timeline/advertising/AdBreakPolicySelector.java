/*
 * Stand-in for the video SDK's ad break policy selector (com.adobe.mediacore, not served): part of a
 * player that reads the HLS playlist and walks its states on a clock, decoding nothing.
 */
package com.adobe.mediacore.timeline.advertising;

/**
 * Chooses, for each ad break of an item, whether it stays on the timeline.
 */
public interface AdBreakPolicySelector {

	AdBreakPolicy selectPolicyFor(AdBreak anAdBreak, PlacementInformation anInformation);
}
