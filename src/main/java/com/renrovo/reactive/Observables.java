package com.renrovo.reactive;

public final class Observables {
	private Observables() {
	}

	/**
	 * Wraps any observable, so that the operators of {@link Observable} can be chained on it.
	 */
	public static <T> Observable<T> from(final IObservable<T> source) {
		if (source instanceof Observable)
			return (Observable<T>) source;

		return new Observable<T>() {
			@Override
			public IDisposable subscribe(IObserver<T> observer) {
				return source.subscribe(observer);
			}
		};
	}
}
