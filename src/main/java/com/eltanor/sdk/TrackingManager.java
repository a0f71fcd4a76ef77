package com.eltanor.sdk;

import android.util.Log;

/**
 * Hears how each tracking request went. Called by {@link TrackingSendTask} on the main thread.
 */
final class TrackingManager {
	private static final String TAG = "TrackingManager";
	/** Milliseconds that a send task waits before it sends. */
	static long sendDelay = 1000;

	private TrackingManager() {
	}

	/**
	 * The request was sent and answered with 200.
	 */
	static void onRequestSent(TrackingRequest request) {
		Log.d(TAG, "Sent tracking request " + request.getQueryString());
	}

	/**
	 * The request could not be sent, or was not answered with 200.
	 */
	static void onRequestFailed() {
		Log.w(TAG, "Tracking request failed");
	}
}
