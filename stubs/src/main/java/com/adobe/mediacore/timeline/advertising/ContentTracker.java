/*
 * Stand-in for the video SDK's ad tracker (com.adobe.mediacore, not served): part of a player that
 * reads the HLS playlist and walks its states on a clock, decoding nothing. The stand-in reports ad
 * views to no one, so nothing implements it.
 */
package com.adobe.mediacore.timeline.advertising;

/**
 * Reports the ads played to the ad service.
 */
public interface ContentTracker {
}
