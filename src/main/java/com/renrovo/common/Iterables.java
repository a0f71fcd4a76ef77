/*
 * Each operator walks its current source once and copies the kept items or results into a new
 * ArrayList. A sequence returned by where or select no longer tracks its source. The array
 * overload wraps the array in a list view without copying it.
 */
package com.renrovo.common;

import com.renrovo.reactive.Func;
import com.renrovo.reactive.Predicate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Filters and maps sequences: {@code Iterables.monoFrom(items).where(p).select(f).toList()}.
 */
public final class Iterables {
	private Iterables() {
	}

	public static <T> MonoIterable<T> monoFrom(Iterable<T> source) {
		return new MonoIterable<T>(source);
	}

	public static <T> MonoIterable<T> monoFrom(T[] source) {
		return new MonoIterable<T>(Arrays.asList(source));
	}

	/**
	 * A sequence whose operators are applied eagerly, each giving a new sequence.
	 */
	public static class MonoIterable<T> {
		private final Iterable<T> mSource;

		MonoIterable(Iterable<T> source) {
			mSource = source;
		}

		public MonoIterable<T> where(Predicate<? super T> predicate) {
			List<T> result = new ArrayList<T>();
			for (T item : mSource) {
				// The result is compared through Boolean.TRUE, so any result that isn't true, null
				// included, drops the item.
				if (Boolean.TRUE.equals(predicate.invoke(item)))
					result.add(item);
			}
			return new MonoIterable<T>(result);
		}

		public <R> MonoIterable<R> select(Func<? super T, R> selector) {
			List<R> result = new ArrayList<R>();
			for (T item : mSource)
				result.add(selector.invoke(item));
			return new MonoIterable<R>(result);
		}

		/**
		 * Returns a fresh ArrayList on each call, so changing it leaves this sequence as it is.
		 */
		public List<T> toList() {
			List<T> result = new ArrayList<T>();
			for (T item : mSource)
				result.add(item);
			return result;
		}
	}
}
