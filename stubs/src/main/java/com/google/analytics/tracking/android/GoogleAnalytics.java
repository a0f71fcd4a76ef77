/*
 * Stand-in for the Google Analytics v3 SDK, which is not served: it hands out one logging
 * Tracker per tracking id and sends nothing.
 */
package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's analytics, from which trackers are got.
 */
public class GoogleAnalytics {

	private static GoogleAnalytics sInstance;

	private final Map<String, Tracker> mTrackers = new HashMap<String, Tracker>();

	private GoogleAnalytics() {
	}

	public static synchronized GoogleAnalytics getInstance(Context aContext) {
		if (sInstance == null)
			sInstance = new GoogleAnalytics();
		return sInstance;
	}

	/**
	 * The tracker for a tracking id, the same one for each call with that id.
	 */
	public synchronized Tracker getTracker(String aTrackingId) {
		Tracker tracker = mTrackers.get(aTrackingId);
		if (tracker == null) {
			tracker = new Tracker(aTrackingId);
			mTrackers.put(aTrackingId, tracker);
		}
		return tracker;
	}
}
