package com.renrovo.interactive;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

/**
 * Runs work on the main looper. The work is always posted, never run inline, even from the UI thread.
 */
public class UiThreadScheduler {
	public static final UiThreadScheduler instance = new UiThreadScheduler();

	public void schedule(Runnable work) {
		new Handler(Looper.getMainLooper()).post(work);
	}

	/**
	 * Runs the work on the main looper after the delay.
	 */
	public void schedule(Runnable work, int delay, TimeUnit unit) {
		new Handler(Looper.getMainLooper()).postDelayed(work, unit.toMillis(delay));
	}
}
