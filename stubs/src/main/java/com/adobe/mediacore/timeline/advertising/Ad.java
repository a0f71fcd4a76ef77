/*
 * Stand-in for the video SDK's ad (com.adobe.mediacore, not served): part of a player that reads the
 * HLS playlist and walks its states on a clock, decoding nothing.
 */
package com.adobe.mediacore.timeline.advertising;

/**
 * One ad of an ad break.
 */
public class Ad {

	private final long mId;
	private final long mDuration;
	private final AdAsset mPrimaryAsset;

	public Ad(long anId, long aDuration, AdAsset aPrimaryAsset) {
		mId = anId;
		mDuration = aDuration;
		mPrimaryAsset = aPrimaryAsset;
	}

	public long getId() {
		return mId;
	}

	public long getDuration() {
		return mDuration;
	}

	/**
	 * The media that the ad plays.
	 */
	public AdAsset getPrimaryAsset() {
		return mPrimaryAsset;
	}
}
