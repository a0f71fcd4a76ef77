package com.quatelin.sochicompanion.video;

/**
 * A stretch of a video's playback range, in milliseconds: an ad break or the content between breaks.
 * Playlist makes them.
 */
public class Clip {

	public final long start;
	public final long end;
	private final boolean mAdvert;

	public Clip(long start, long end, boolean advert) {
		this.start = start;
		this.end = end;
		mAdvert = advert;
	}

	public boolean isAdvert() {
		return mAdvert;
	}

	@Override
	public String toString() {
		return (mAdvert ? "advert" : "content") + " [" + start + ", " + end + "]";
	}
}
