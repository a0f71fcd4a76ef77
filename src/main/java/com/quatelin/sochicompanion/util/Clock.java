package com.quatelin.sochicompanion.util;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Ticks every period on a background thread while started, telling each listener the clock's
 * name. Starting a running clock, or stopping a stopped one, does nothing.
 */
public class Clock {

	public interface ClockEventListener {
		/**
		 * Called on the clock's own thread.
		 */
		void onTick(String name);
	}

	private final String mName;
	private final long mPeriodMs;
	private final List<ClockEventListener> mListeners = new CopyOnWriteArrayList<ClockEventListener>();
	private Timer mTimer;

	public Clock(String name, long periodMs) {
		mName = name;
		mPeriodMs = periodMs;
	}

	/**
	 * The first tick comes one period after the start.
	 */
	public synchronized void start() {
		if (mTimer == null) {
			mTimer = new Timer(mName, true);
			mTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					for (ClockEventListener listener : mListeners) {
						listener.onTick(mName);
					}
				}
			}, mPeriodMs, mPeriodMs);
		}
	}

	public synchronized void stop() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	public void addClockEventListener(ClockEventListener listener) {
		mListeners.add(listener);
	}

	public void removeClockEventListener(ClockEventListener listener) {
		mListeners.remove(listener);
	}
}
