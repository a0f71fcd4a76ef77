/*
 * Stand-in for Adobe's AppMeasurement 3 library, which is not served: one shared instance that
 * records and logs each call and sends nothing.
 */
package com.adobe.adms.measurement;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

/**
 * The app's measurement: its report suite and server, activity lifecycle, page states and events.
 */
public class ADMS_Measurement {

	private static final String TAG = "ADMS_Measurement";

	private static ADMS_Measurement sInstance;

	private final List<String> mCalls = Collections.synchronizedList(new ArrayList<String>());

	private ADMS_Measurement() {
	}

	/**
	 * The shared instance, made on first use.
	 */
	public static synchronized ADMS_Measurement sharedInstance() {
		if (sInstance == null)
			sInstance = new ADMS_Measurement();
		return sInstance;
	}

	/**
	 * The shared instance; the context is not needed to send nothing.
	 */
	public static ADMS_Measurement sharedInstance(Context aContext) {
		return sharedInstance();
	}

	public void configureMeasurement(String aReportSuiteIds, String aTrackingServer) {
		record("configureMeasurement " + aReportSuiteIds + " " + aTrackingServer);
	}

	public void setDebugLogging(boolean anEnabled) {
		record("setDebugLogging " + anEnabled);
	}

	public void startActivity(Context aContext) {
		record("startActivity");
	}

	public void stopActivity() {
		record("stopActivity");
	}

	public void setEvents(String anEvents) {
		record("setEvents " + anEvents);
	}

	public void trackAppState(String aState, Hashtable<String, Object> aContextData) {
		record("trackAppState " + aState + " " + aContextData);
	}

	public void trackEvents(String anEvents, Hashtable<String, Object> aContextData) {
		record("trackEvents " + anEvents + " " + aContextData);
	}

	/**
	 * The calls made so far, oldest first.
	 */
	public List<String> getCalls() {
		return mCalls;
	}

	private void record(String aCall) {
		mCalls.add(aCall);
		Log.i(TAG, aCall);
	}
}
