package com.renrovo.reactive;

import com.renrovo.interactive.UiThreadScheduler;

/**
 * Base of the observables, with the operators the callers chain on them.
 */
public abstract class Observable<T> implements IObservable<T> {

	/**
	 * The same notifications, each one posted through the scheduler instead of delivered on the
	 * thread that raised it.
	 */
	public Observable<T> observeOn(final UiThreadScheduler scheduler) {
		final IObservable<T> source = this;
		return new Observable<T>() {
			@Override
			public IDisposable subscribe(final IObserver<T> observer) {
				return source.subscribe(new IObserver<T>() {
					@Override
					public void onNext(final T obj) {
						scheduler.schedule(new Runnable() {
							@Override
							public void run() {
								observer.onNext(obj);
							}
						});
					}

					@Override
					public void onError(final Exception exc) {
						scheduler.schedule(new Runnable() {
							@Override
							public void run() {
								observer.onError(exc);
							}
						});
					}

					@Override
					public void onCompleted() {
						scheduler.schedule(new Runnable() {
							@Override
							public void run() {
								observer.onCompleted();
							}
						});
					}
				});
			}
		};
	}
}
