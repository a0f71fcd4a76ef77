package com.quatelin.sochicompanion.loaders;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import javax.annotation.Nullable;

/**
 * AsyncTaskLoader that caches the delivered result and releases results that are
 * replaced, canceled or delivered after a reset.
 */
public abstract class FixedAsyncTaskLoader<T> extends AsyncTaskLoader<T> {

    private static final boolean LOG_LOADING = false;
    
    @Nullable
    private T data;
    
    private final boolean deliverCachedImmediately;
    
    public FixedAsyncTaskLoader(Context context, boolean deliverCachedImmediately) {
        super(context);
        this.deliverCachedImmediately = deliverCachedImmediately;
    }

    @Override
    public void deliverResult(T data) {
        // A result that arrives after reset is never stored. It is released at once so nothing
        // outlives the reset.
        if (isReset()) {
            // An async query came in while the loader is reset
            releaseResources(data);
            return;
        }
        T oldData = this.data;
        // The result is cached even while stopped, so the next onStartLoading can hand it over.
        this.data = data;

        if (isStarted()) {
            // Deliver the result immediately if started
            super.deliverResult(data);
        }

        // The same instance can come back, for example from onStartLoading re-delivering the
        // cache. Releasing it then would free the data that is now held.
        if (oldData != null && oldData != data) {
            releaseResources(oldData);
        }
    }

    @Override
    protected void onStartLoading() {
        
        // If we have a cached version then deliver this immediately, depending
        // on the flag.
        if (deliverCachedImmediately && data != null) {
            // This passes the cached instance itself, so deliverResult sees oldData == data and
            // does not release it.
            deliverResult(data);
        }

        startObservingDataSource();

        // Has the content changed since we last loaded?
        boolean contentChanged = takeContentChanged();

        // Start the loader if the content has changed or if one hasn't been done yet
        if (contentChanged || data == null) {
            // A null cache also forces a load, so a loader whose loads yield null reloads on every
            // start.
            forceLoad();
        }

    }

    @Override
    protected void onStopLoading() {
        // Attempt to cancel the current load task if possible.
        cancelLoad();
    }

    @Override
    protected void onReset() {
        // Ensure the loader is stopped
        onStopLoading();

        // Release any resources associated with this Loader.
        if (data != null) {
            releaseResources(data);
            data = null;
        }

        stopObservingDataSource();
    }

    @Override
    public boolean cancelLoad() {
        return super.cancelLoad();
    }

    @Override
    public void onCanceled(T data) {
        if (data != null) {
            releaseResources(data);
        }
    }

    /**
     * Releases the resources held by a result that is no longer needed.
     *
     * @param data the result to deal with
     */
    protected abstract void releaseResources(T data);

    /**
     * Called when loading starts.
     */
    protected abstract void startObservingDataSource();

    /**
     * Called once we have been reset.
     */
    protected abstract void stopObservingDataSource();

}
