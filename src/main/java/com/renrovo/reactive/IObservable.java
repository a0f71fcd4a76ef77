package com.renrovo.reactive;

/**
 * A source of notifications. Disposing the returned subscription stops the observer's notifications.
 */
public interface IObservable<T> {
	IDisposable subscribe(IObserver<T> observer);
}
