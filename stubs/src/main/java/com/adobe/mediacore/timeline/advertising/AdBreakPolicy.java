/*
 * Stand-in for the video SDK's ad break policy (com.adobe.mediacore, not served): part of a player
 * that reads the HLS playlist and walks its states on a clock, decoding nothing.
 */
package com.adobe.mediacore.timeline.advertising;

/**
 * What the player does with an ad break: keep it on the timeline or leave it out.
 */
public enum AdBreakPolicy {
	KEEP, REMOVE
}
