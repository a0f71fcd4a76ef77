/*
 * Stand-in for the video SDK's placement opportunity detector (com.adobe.mediacore, not served): part
 * of a player that reads the HLS playlist and walks its states on a clock, decoding nothing. The
 * stand-in player finds the opportunities in the playlist's cue tags itself, so the type has no
 * members.
 */
package com.adobe.mediacore;

/**
 * Finds the places for ads in an item.
 */
public interface PlacementOpportunityDetector {
}
