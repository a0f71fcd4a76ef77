package com.quatelin.sochicompanion.loaders.polling;

/**
 * Interface to define a request that can be executed repeatedly.
 */
public interface RepeatableRequest<T> {
    /**
     * Called on the poller's background thread; a thrown exception reaches the callback as a
     * failure result.
     */
    RequestResult<T> doRequest();
}
