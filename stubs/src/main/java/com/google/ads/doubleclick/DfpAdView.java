/*
 * Stand-in for the legacy Google ads SDK's DoubleClick ad view, which is not served: an AdView for
 * several sizes that logs its unit id, sizes and requests and shows nothing.
 */
package com.google.ads.doubleclick;

import android.app.Activity;

import com.google.ads.AdSize;
import com.google.ads.AdView;

/**
 * A DoubleClick ad slot that takes any of the given sizes.
 */
public class DfpAdView extends AdView {

	public DfpAdView(Activity anActivity, AdSize[] aSizes, String anAdUnitId) {
		super(anActivity, aSizes, anAdUnitId);
	}
}
