/*
 * Stand-in for the video SDK's ad click (com.adobe.mediacore, not served): part of a player that
 * reads the HLS playlist and walks its states on a clock, decoding nothing.
 */
package com.adobe.mediacore.timeline.advertising;

/**
 * A tap on an ad that has a click-through page.
 */
public class AdClick {

	private final String mUrl;

	public AdClick(String aUrl) {
		mUrl = aUrl;
	}

	/**
	 * The click-through page.
	 */
	public String getUrl() {
		return mUrl;
	}
}
