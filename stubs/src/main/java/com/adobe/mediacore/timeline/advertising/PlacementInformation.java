/*
 * Stand-in for the video SDK's placement information (com.adobe.mediacore, not served): part of a
 * player that reads the HLS playlist and walks its states on a clock, decoding nothing.
 */
package com.adobe.mediacore.timeline.advertising;

/**
 * Where an ad break sits in its item.
 */
public class PlacementInformation {

	public enum Type {
		/** At the start of the item. */
		PRE_ROLL,
		/** Later in the item. */
		MID_ROLL
	}

	private final Type mType;

	public PlacementInformation(Type aType) {
		mType = aType;
	}

	public Type getType() {
		return mType;
	}
}
