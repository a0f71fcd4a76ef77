/*
 * Stand-in for the Crittercism crash reporting SDK, which is not served in a version with this
 * call: it records and logs the call and reports nothing.
 */
package com.crittercism.app;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Crash reporting for the app.
 */
public final class Crittercism {

	private static final String TAG = "Crittercism";

	private static final List<String> sCalls = Collections.synchronizedList(new ArrayList<String>());

	private Crittercism() {
	}

	public static void init(Context aContext, String anAppId, JSONObject aConfig) {
		record("init " + anAppId + " " + aConfig);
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
