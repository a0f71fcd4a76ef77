package com.renrovo.reactive;

/**
 * Something that holds on to a resource, typically a subscription, until it is disposed.
 */
public interface IDisposable {
	void dispose();
}
