package com.renrovo.interactive;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main looper. The work is always posted, never run inline, even from the UI thread.
 */
public class UiThreadScheduler {
	public static final UiThreadScheduler instance = new UiThreadScheduler();

	public void schedule(Runnable work) {
		new Handler(Looper.getMainLooper()).post(work);
	}
}
