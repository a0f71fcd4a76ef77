/*
 * Stand-in for the Google Analytics v3 SDK's Tracker, which is not served: it logs each hit
 * and sends nothing.
 */
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.Map;

/**
 * Sends hits for one tracking id.
 */
public class Tracker {

	private static final String TAG = "Tracker";

	private final String mTrackingId;

	Tracker(String aTrackingId) {
		mTrackingId = aTrackingId;
	}

	public void send(Map<String, String> aParams) {
		Log.i(TAG, mTrackingId + " send " + aParams);
	}
}
