/*
 * Stand-in for the video SDK's player notification (com.adobe.mediacore, not served): part of a
 * player that reads the HLS playlist and walks its states on a clock, decoding nothing.
 */
package com.adobe.mediacore;

import com.adobe.mediacore.metadata.Metadata;

/**
 * What went wrong in a player: a code, a description, and the notification that caused it, if any.
 */
public class MediaPlayerNotification {

	private final int mCode;
	private final String mDescription;
	private final Metadata mMetadata;
	private final MediaPlayerNotification mInnerNotification;

	public MediaPlayerNotification(int aCode, String aDescription, Metadata aMetadata, MediaPlayerNotification anInnerNotification) {
		mCode = aCode;
		mDescription = aDescription;
		mMetadata = aMetadata;
		mInnerNotification = anInnerNotification;
	}

	public int getCode() {
		return mCode;
	}

	public String getDescription() {
		return mDescription;
	}

	/**
	 * Details, or null.
	 */
	public Metadata getMetadata() {
		return mMetadata;
	}

	/**
	 * The cause, or null.
	 */
	public MediaPlayerNotification getInnerNotification() {
		return mInnerNotification;
	}

	@Override
	public String toString() {
		return mCode + " - " + mDescription + (mMetadata != null ? " " + mMetadata : "");
	}

	/**
	 * A failed operation that leaves the player as it was.
	 */
	public static class Warning extends MediaPlayerNotification {

		public Warning(int aCode, String aDescription, Metadata aMetadata, MediaPlayerNotification anInnerNotification) {
			super(aCode, aDescription, aMetadata, anInnerNotification);
		}
	}
}
