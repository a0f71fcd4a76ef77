/*
 * Stand-in for the comScore streaming SDK (StreamSense, not served): it records and logs each call and
 * sends nothing.
 */
package com.comscore.streaming;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Measures the viewing of one stream: its playlist and clip labels, and what happens at which position.
 */
public class StreamSense {

	private static final String TAG = "StreamSense";

	private static final List<String> sCalls = Collections.synchronizedList(new ArrayList<String>());

	public void setPlaylist(Map<String, String> aLabels) {
		record("setPlaylist " + aLabels);
	}

	public void setClip(Map<String, String> aLabels) {
		record("setClip " + aLabels);
	}

	/**
	 * aPosition is in milliseconds.
	 */
	public void notify(StreamSenseEventType anEvent, long aPosition) {
		record(anEvent + " " + aPosition);
	}

	/**
	 * The calls made so far on any instance, oldest first.
	 */
	public static List<String> getCalls() {
		return sCalls;
	}

	private static void record(String aCall) {
		sCalls.add(aCall);
		Log.i(TAG, aCall);
	}
}
