package com.renrovo.reactive;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A hot subject: every notification goes to the observers subscribed at that moment, on the thread that
 * pushed it. Completing or disposing the subject drops all of its observers.
 */
public class Subject<T> extends Observable<T> implements ISubject<T> {
	private final List<IObserver<T>> mObservers = new CopyOnWriteArrayList<IObserver<T>>();
	private volatile boolean mDisposed;

	@Override
	public IDisposable subscribe(final IObserver<T> observer) {
		if (!mDisposed)
			mObservers.add(observer);

		return new IDisposable() {
			@Override
			public void dispose() {
				mObservers.remove(observer);
			}
		};
	}

	@Override
	public void onNext(T obj) {
		for (IObserver<T> observer : mObservers)
			observer.onNext(obj);
	}

	@Override
	public void onError(Exception exc) {
		for (IObserver<T> observer : mObservers)
			observer.onError(exc);
	}

	@Override
	public void onCompleted() {
		for (IObserver<T> observer : mObservers)
			observer.onCompleted();
		mObservers.clear();
	}

	@Override
	public void dispose() {
		mDisposed = true;
		mObservers.clear();
	}
}
