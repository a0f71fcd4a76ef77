/*
 * Stand-in for the comScore analytics SDK, which is not served in a version with these calls: it
 * records and logs each call and sends nothing.
 */
package com.comscore.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Audience measurement: the app's foreground time and its page views.
 */
public final class comScore {

	private static final String TAG = "comScore";

	private static final List<String> sCalls = Collections.synchronizedList(new ArrayList<String>());

	private comScore() {
	}

	public static void setAppContext(Context aContext) {
		record("setAppContext");
	}

	public static void view() {
		record("view");
	}

	public static void onEnterForeground() {
		record("onEnterForeground");
	}

	public static void onExitForeground() {
		record("onExitForeground");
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
