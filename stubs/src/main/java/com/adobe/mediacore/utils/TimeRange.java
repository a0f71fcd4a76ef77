/*
 * Stand-in for the video SDK's time range (com.adobe.mediacore, not served): part of a player that
 * reads the HLS playlist and walks its states on a clock, decoding nothing.
 */
package com.adobe.mediacore.utils;

/**
 * A span of media time in milliseconds, from its begin to its end, both included.
 */
public final class TimeRange {

	private final long mBegin;
	private final long mDuration;

	private TimeRange(long aBegin, long aDuration) {
		mBegin = aBegin;
		mDuration = aDuration;
	}

	/**
	 * The range that starts at aBegin and lasts aDuration milliseconds.
	 */
	public static TimeRange createRange(long aBegin, long aDuration) {
		return new TimeRange(aBegin, aDuration);
	}

	public long getBegin() {
		return mBegin;
	}

	public long getEnd() {
		return mBegin + mDuration;
	}

	public long getDuration() {
		return mDuration;
	}

	/**
	 * Whether aTime lies in the range; its begin and end count.
	 */
	public boolean contains(long aTime) {
		return aTime >= mBegin && aTime <= getEnd();
	}

	@Override
	public String toString() {
		return "[" + mBegin + ", " + getEnd() + "]";
	}
}
