package com.renrovo.reactive;

/**
 * Both ends of a notification stream: what is pushed in as an observer goes out to its subscribers.
 */
public interface ISubject<T> extends IObservable<T>, IObserver<T>, IDisposable {
}
