/*
 * Stand-in for the video SDK's placement opportunity (com.adobe.mediacore, not served): part of a
 * player that reads the HLS playlist and walks its states on a clock, decoding nothing.
 */
package com.adobe.mediacore.timeline;

/**
 * A span of the stream that a cue tag of the playlist marks as a place for ads.
 */
public class PlacementOpportunity {

	private final String mId;
	private final long mTime;
	private final long mDuration;

	public PlacementOpportunity(String anId, long aTime, long aDuration) {
		mId = anId;
		mTime = aTime;
		mDuration = aDuration;
	}

	@Override
	public String toString() {
		return mId + " at " + mTime + " for " + mDuration + " ms";
	}
}
