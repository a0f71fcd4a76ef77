/*
 * Stand-in for the legacy Google ads SDK's AdSize, which is not served: a width and height in dp,
 * with only the members the app calls.
 */
package com.google.ads;

/**
 * The size of an ad slot. SMART_BANNER spans the screen's width at an automatic height.
 */
public class AdSize {

	public static final AdSize SMART_BANNER = new AdSize(-1, -2, "SMART_BANNER");
	public static final AdSize IAB_MRECT = new AdSize(300, 250, "IAB_MRECT");

	private final int mWidth;
	private final int mHeight;
	private final String mName;

	public AdSize(int aWidth, int aHeight) {
		this(aWidth, aHeight, null);
	}

	private AdSize(int aWidth, int aHeight, String aName) {
		mWidth = aWidth;
		mHeight = aHeight;
		mName = aName;
	}

	@Override
	public String toString() {
		return mName != null ? mName : mWidth + "x" + mHeight;
	}
}
