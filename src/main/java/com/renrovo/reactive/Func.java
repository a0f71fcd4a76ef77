/*
 * A one-argument function returning a result; Predicate is its Boolean form.
 */
package com.renrovo.reactive;

public interface Func<T, R> {
	R invoke(T obj);
}
