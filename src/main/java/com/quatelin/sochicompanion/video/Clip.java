package com.quatelin.sochicompanion.video;

/**
 * A stretch of a video's playback range, in milliseconds: an ad break or the content between breaks.
 * Playlist makes them.
 */
public class Clip {

	public final long start;
	public final long end;
	private final boolean advert;

	public Clip(long start, long end, boolean advert) {
		this.start = start;
		this.end = end;
		this.advert = advert;
	}

	public boolean isAdvert() {
		return advert;
	}

	@Override
	public String toString() {
		return (advert ? "advert" : "content") + " [" + start + ", " + end + "]";
	}
}
