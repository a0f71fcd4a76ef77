package com.renrovo.reactive;

public final class Observers {
	private Observers() {
	}

	/**
	 * An observer that runs the action for each value and ignores errors and completion.
	 */
	public static <T> IObserver<T> fromAction(final Action<T> onNext) {
		return new IObserver<T>() {
			@Override
			public void onNext(T obj) {
				onNext.invoke(obj);
			}

			@Override
			public void onError(Exception exc) {
			}

			@Override
			public void onCompleted() {
			}
		};
	}
}
