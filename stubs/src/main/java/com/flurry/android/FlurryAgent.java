/*
 * Stand-in for the Flurry analytics SDK, which is not served in a version with these calls: it
 * logs each call and sends nothing.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

/**
 * Sessions and events of the app's use.
 */
public final class FlurryAgent {

	private static final String TAG = "FlurryAgent";

	private FlurryAgent() {
	}

	public static void onStartSession(Context aContext, String anApiKey) {
		log("onStartSession " + anApiKey);
	}

	public static void onEndSession(Context aContext) {
		log("onEndSession");
	}

	public static void logEvent(String anEvent) {
		log("logEvent " + anEvent);
	}

	private static void log(String aCall) {
		Log.i(TAG, aCall);
	}
}
