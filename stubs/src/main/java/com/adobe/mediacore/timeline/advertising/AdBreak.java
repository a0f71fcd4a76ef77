/*
 * Stand-in for the video SDK's ad break (com.adobe.mediacore, not served): part of a player that
 * reads the HLS playlist and walks its states on a clock, decoding nothing.
 */
package com.adobe.mediacore.timeline.advertising;

import com.adobe.mediacore.timeline.TimelineMarker;

/**
 * A span of the timeline that plays ads. Its time is in the media time of the playback range, and the
 * ads play inside it.
 */
public class AdBreak implements TimelineMarker {

	private final String mTag;
	private final long mTime;
	private final long mDuration;

	public AdBreak(String aTag, long aTime, long aDuration) {
		mTag = aTag;
		mTime = aTime;
		mDuration = aDuration;
	}

	/**
	 * The cue tag of the playlist that placed this break.
	 */
	public String getTag() {
		return mTag;
	}

	@Override
	public long getTime() {
		return mTime;
	}

	@Override
	public long getDuration() {
		return mDuration;
	}

	@Override
	public String toString() {
		return mTag + " at " + mTime + " for " + mDuration + " ms";
	}
}
