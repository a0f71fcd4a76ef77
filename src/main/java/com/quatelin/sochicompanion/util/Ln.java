package com.quatelin.sochicompanion.util;

import android.util.Log;

/**
 * Logcat under one tag for the whole companion. A message is formatted with String.format only
 * when arguments are given, so text holding a '%' can be logged as it is.
 */
public class Ln {
	private static final String TAG = "SochiCompanion";

	public static void v(Object msg, Object... args) {
		Log.v(TAG, format(msg, args));
	}

	public static void d(Object msg, Object... args) {
		Log.d(TAG, format(msg, args));
	}

	public static void i(Object msg, Object... args) {
		Log.i(TAG, format(msg, args));
	}

	public static void w(Object msg, Object... args) {
		Log.w(TAG, format(msg, args));
	}

	public static void w(Throwable t, Object msg, Object... args) {
		Log.w(TAG, format(msg, args), t);
	}

	public static void e(Object msg, Object... args) {
		Log.e(TAG, format(msg, args));
	}

	public static void e(Throwable t, Object msg, Object... args) {
		Log.e(TAG, format(msg, args), t);
	}

	public static void e(Throwable t) {
		Log.e(TAG, String.valueOf(t.getMessage()), t);
	}

	private static String format(Object msg, Object... args) {
		String text = String.valueOf(msg);
		return args.length > 0 ? String.format(text, args) : text;
	}
}
