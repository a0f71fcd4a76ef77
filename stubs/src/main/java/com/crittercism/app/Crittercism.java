/*
 * Stand-in for the Crittercism crash reporting SDK, which is not served in a version with this
 * call: it logs the call and reports nothing.
 */
package com.crittercism.app;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

/**
 * Crash reporting for the app.
 */
public final class Crittercism {

	private static final String TAG = "Crittercism";

	private Crittercism() {
	}

	public static void init(Context aContext, String anAppId, JSONObject aConfig) {
		log("init " + anAppId + " " + aConfig);
	}

	private static void log(String aCall) {
		Log.i(TAG, aCall);
	}
}
