/*
 * A callback run on one value; Observers.fromAction calls it for each notification.
 */
package com.renrovo.reactive;

public interface Action<T> {
	void invoke(T obj);
}
