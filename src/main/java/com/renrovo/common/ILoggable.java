/*
 * Lets a component be handed the logger it should write to.
 */
package com.renrovo.common;

public interface ILoggable {
	void setLogger(ILogger logger);
}
