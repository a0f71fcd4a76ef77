/*
 * Stand-in for the Emediate ad SDK's view, which is not served: a View that logs its base URL,
 * refresh rate and parameters when asked for a campaign, fetches nothing and shows nothing (it
 * measures 0x0).
 */
package com.emediate.view;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.emediate.controller.model.Param;

import java.util.ArrayList;

/**
 * An ad slot that shows a campaign from an ad server.
 */
public class EmediateView extends View {

	private static final String TAG = "EmediateView";

	private String mAdsBaseUrl;
	private ArrayList<Param> mAdsParams;
	private int mAdsRefreshRate;

	public EmediateView(Activity anActivity) {
		super(anActivity);
	}

	public void setAdsBaseUrl(String aUrl) {
		mAdsBaseUrl = aUrl;
	}

	public void setAdsParams(ArrayList<Param> aParams) {
		mAdsParams = aParams;
	}

	/**
	 * @param aSeconds how often the campaign would be fetched again
	 */
	public void setAdsRefreshRate(int aSeconds) {
		mAdsRefreshRate = aSeconds;
	}

	/**
	 * Logs the request; no campaign is fetched.
	 */
	public void fetchCampaignNormal() {
		Log.i(TAG, "fetchCampaignNormal baseUrl=" + mAdsBaseUrl + ", refreshRate=" + mAdsRefreshRate
				+ ", params=" + mAdsParams);
	}

	@Override
	protected void onMeasure(int aWidthMeasureSpec, int aHeightMeasureSpec) {
		setMeasuredDimension(0, 0);
	}
}
