/*
 * Every method returns at once, so the one shared instance needs no state.
 */
package com.renrovo.common;

/**
 * A logger that drops everything.
 */
public class NullLogger implements ILogger {
	public static final NullLogger instance = new NullLogger();

	@Override
	public void verbose(String message) {
	}

	@Override
	public void debug(String message) {
	}

	@Override
	public void info(String message) {
	}

	@Override
	public void warning(String message) {
	}

	@Override
	public void error(String message) {
	}

	@Override
	public void fail(String message) {
	}

	@Override
	public void setLoggingLevel(int level) {
	}

	@Override
	public ILogger getLogger(Object owner) {
		// Children are this same silent instance, since there is nothing to tag or filter.
		return this;
	}
}
