/*
 * Turns text content into a value of type T.
 */
package com.renrovo.common;

public interface IParser<T> {
	T parse(String content);
}
