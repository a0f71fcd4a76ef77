/*
 * Stand-in for the video SDK's timeline marker (com.adobe.mediacore, not served): part of a player
 * that reads the HLS playlist and walks its states on a clock, decoding nothing.
 */
package com.adobe.mediacore.timeline;

/**
 * A span of the timeline, in the media time of the playback range.
 */
public interface TimelineMarker {

	long getTime();

	long getDuration();
}
