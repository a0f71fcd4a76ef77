/*
 * A Func whose Boolean result tests one value, with no extra members.
 */
package com.renrovo.reactive;

public interface Predicate<T> extends Func<T, Boolean> {
}
