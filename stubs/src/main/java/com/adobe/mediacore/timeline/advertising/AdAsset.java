/*
 * Stand-in for the video SDK's ad asset (com.adobe.mediacore, not served): part of a player that
 * reads the HLS playlist and walks its states on a clock, decoding nothing.
 */
package com.adobe.mediacore.timeline.advertising;

import com.adobe.mediacore.MediaResource;

/**
 * The media of an ad.
 */
public class AdAsset {

	private final MediaResource mMediaResource;

	public AdAsset(MediaResource aMediaResource) {
		mMediaResource = aMediaResource;
	}

	public MediaResource getMediaResource() {
		return mMediaResource;
	}
}
