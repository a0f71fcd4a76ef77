/*
 * Gates each message on a minimum level and prints the rest with Log.println under the tag. A
 * logger and all the children made from it hold one level array, so setLoggingLevel on any of them
 * moves the threshold for the whole family.
 */
package com.renrovo.common;

import android.util.Log;

/**
 * Logs to android.util.Log under a tag. Loggers made by {@link #getLogger(Object)} share their parent's level
 * and add the owner's class name to the tag.
 */
public class AndroidLogger implements ILogger {

	/**
	 * The levels, as android.util.Log numbers them.
	 */
	public static final class LogLevel {
		public static final int VERBOSE = Log.VERBOSE;
		public static final int DEBUG = Log.DEBUG;
		public static final int INFO = Log.INFO;
		public static final int WARN = Log.WARN;
		public static final int ERROR = Log.ERROR;

		private LogLevel() {
		}
	}

	private final String mTag;
	private final int[] mLevel;

	public AndroidLogger(String tag) {
		// New root loggers start at INFO, so verbose and debug messages are dropped.
		this(tag, new int[] { LogLevel.INFO });
	}

	private AndroidLogger(String tag, int[] level) {
		mTag = tag;
		mLevel = level;
	}

	private void log(int level, String message) {
		// The threshold is inclusive: at INFO (4), warnings (5) print and DEBUG (3) is dropped.
		if (level >= mLevel[0])
			Log.println(level, mTag, String.valueOf(message));
	}

	@Override
	public void verbose(String message) {
		log(Log.VERBOSE, message);
	}

	@Override
	public void debug(String message) {
		log(Log.DEBUG, message);
	}

	@Override
	public void info(String message) {
		log(Log.INFO, message);
	}

	@Override
	public void warning(String message) {
		log(Log.WARN, message);
	}

	@Override
	public void error(String message) {
		log(Log.ERROR, message);
	}

	@Override
	public void fail(String message) {
		// ASSERT is Log's highest level, so fail passes any threshold from VERBOSE to ASSERT.
		log(Log.ASSERT, message);
	}

	@Override
	public void setLoggingLevel(int level) {
		mLevel[0] = level;
	}

	@Override
	public ILogger getLogger(Object owner) {
		return new AndroidLogger(mTag + "/" + owner.getClass().getSimpleName(), mLevel);
	}
}
