/*
 * Stand-in for the Google Analytics v3 SDK's Tracker, which is not served: it records and logs
 * each hit and sends nothing.
 */
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Sends hits for one tracking id.
 */
public class Tracker {

	private static final String TAG = "Tracker";

	private final String mTrackingId;
	private final List<String> mCalls = Collections.synchronizedList(new ArrayList<String>());

	Tracker(String aTrackingId) {
		mTrackingId = aTrackingId;
	}

	public void send(Map<String, String> aParams) {
		String call = "send " + aParams;
		mCalls.add(call);
		Log.i(TAG, mTrackingId + " " + call);
	}

	/**
	 * The hits sent so far, oldest first.
	 */
	public List<String> getCalls() {
		return mCalls;
	}
}
