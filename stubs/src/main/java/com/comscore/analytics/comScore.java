/*
 * Stand-in for the comScore analytics SDK, which is not served in a version with these calls: it
 * logs each call and sends nothing.
 */
package com.comscore.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Audience measurement: the app's foreground time and its page views.
 */
public final class comScore {

	private static final String TAG = "comScore";

	private comScore() {
	}

	public static void setAppContext(Context aContext) {
		log("setAppContext");
	}

	public static void view() {
		log("view");
	}

	public static void onEnterForeground() {
		log("onEnterForeground");
	}

	public static void onExitForeground() {
		log("onExitForeground");
	}

	private static void log(String aCall) {
		Log.i(TAG, aCall);
	}
}
