package com.renrovo.pushengine;

import com.renrovo.reactive.IObservable;

/**
 * A collection kept up to date from its source, which announces each change to its subscribers.
 */
public interface IPushCollection<T> extends Iterable<T>, IObservable<CollectionEvent<T>> {
}
