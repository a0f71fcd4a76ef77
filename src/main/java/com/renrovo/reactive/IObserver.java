package com.renrovo.reactive;

/**
 * Receives the notifications of an {@link IObservable}.
 */
public interface IObserver<T> {
	void onNext(T obj);

	void onError(Exception exc);

	void onCompleted();
}
