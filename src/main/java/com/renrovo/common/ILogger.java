package com.renrovo.common;

/**
 * A logger with android.util.Log's levels.
 */
public interface ILogger {
	void verbose(String message);

	void debug(String message);

	void info(String message);

	void warning(String message);

	void error(String message);

	void fail(String message);

	/**
	 * Messages below this level (android.util.Log's constants) are dropped.
	 */
	void setLoggingLevel(int level);

	/**
	 * A logger for the given owner, tagged with its class.
	 */
	ILogger getLogger(Object owner);
}
