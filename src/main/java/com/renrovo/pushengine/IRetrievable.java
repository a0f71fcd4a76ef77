package com.renrovo.pushengine;

import com.renrovo.common.Exceptional;

/**
 * Fetches something by key, giving the exception instead of throwing it.
 */
public interface IRetrievable<T> {
	Exceptional<T> retrieve(String key);
}
