/*
 * Stand-in for the Flurry analytics SDK, which is not served in a version with these calls: it
 * records and logs each call and sends nothing.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Sessions and events of the app's use.
 */
public final class FlurryAgent {

	private static final String TAG = "FlurryAgent";

	private static final List<String> sCalls = Collections.synchronizedList(new ArrayList<String>());

	private FlurryAgent() {
	}

	public static void onStartSession(Context aContext, String anApiKey) {
		record("onStartSession " + anApiKey);
	}

	public static void onEndSession(Context aContext) {
		record("onEndSession");
	}

	public static void logEvent(String anEvent) {
		record("logEvent " + anEvent);
	}

	/**
	 * The calls made so far, oldest first.
	 */
	public static List<String> getCalls() {
		return sCalls;
	}

	private static void record(String aCall) {
		sCalls.add(aCall);
		Log.i(TAG, aCall);
	}
}
