/*
 * Stand-in for the legacy Google ads SDK's AdView, which is not served: a View that logs its unit
 * id, sizes and each request it is given, fetches nothing and shows nothing (it measures 0x0). No
 * ad is ever ready.
 */
package com.google.ads;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import java.util.Arrays;

/**
 * An ad slot for one ad unit.
 */
public class AdView extends View {

	private static final String TAG = "AdView";

	private final AdSize[] mSizes;
	private final String mAdUnitId;

	public AdView(Activity anActivity, AdSize aSize, String anAdUnitId) {
		this(anActivity, new AdSize[] { aSize }, anAdUnitId);
	}

	/**
	 * For a slot that takes any of several sizes.
	 */
	protected AdView(Activity anActivity, AdSize[] aSizes, String anAdUnitId) {
		super(anActivity);
		mSizes = aSizes;
		mAdUnitId = anAdUnitId;
	}

	/**
	 * Logs the request; no ad is fetched.
	 */
	public void loadAd(AdRequest aRequest) {
		Log.i(TAG, getClass().getSimpleName() + " loadAd unitId=" + mAdUnitId + ", sizes="
				+ Arrays.toString(mSizes) + ", " + aRequest);
	}

	/**
	 * Always false: no ad is ever filled.
	 */
	public boolean isReady() {
		return false;
	}

	@Override
	protected void onMeasure(int aWidthMeasureSpec, int aHeightMeasureSpec) {
		setMeasuredDimension(0, 0);
	}
}
