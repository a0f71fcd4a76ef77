package com.renrovo.common;

/**
 * A value, or the exception that came instead of it.
 */
public class Exceptional<T> {
	private final T mValue;
	private final Exception mException;

	public Exceptional(T value) {
		mValue = value;
		mException = null;
	}

	public Exceptional(Exception exception) {
		mValue = null;
		mException = exception;
	}

	public boolean hasValue() {
		return mException == null;
	}

	public T value() {
		return mValue;
	}
}
