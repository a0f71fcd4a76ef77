package com.renrovo.reactive;

import com.renrovo.interactive.UiThreadScheduler;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Base of the observables, with the operators the callers chain on them.
 */
public abstract class Observable<T> implements IObservable<T> {

	/**
	 * The same notifications, each one posted through the scheduler instead of delivered on the
	 * thread that raised it. Once the subscription is disposed, notifications still waiting in the
	 * scheduler are dropped.
	 */
	public Observable<T> observeOn(final UiThreadScheduler scheduler) {
		final IObservable<T> source = this;
		return new Observable<T>() {
			@Override
			public IDisposable subscribe(final IObserver<T> observer) {
				final AtomicBoolean disposed = new AtomicBoolean();
				final IDisposable subscription = source.subscribe(new IObserver<T>() {
					@Override
					public void onNext(final T obj) {
						scheduler.schedule(new Runnable() {
							@Override
							public void run() {
								if (!disposed.get())
									observer.onNext(obj);
							}
						});
					}

					@Override
					public void onError(final Exception exc) {
						scheduler.schedule(new Runnable() {
							@Override
							public void run() {
								if (!disposed.get())
									observer.onError(exc);
							}
						});
					}

					@Override
					public void onCompleted() {
						scheduler.schedule(new Runnable() {
							@Override
							public void run() {
								if (!disposed.get())
									observer.onCompleted();
							}
						});
					}
				});
				return new IDisposable() {
					@Override
					public void dispose() {
						disposed.set(true);
						subscription.dispose();
					}
				};
			}
		};
	}
}
