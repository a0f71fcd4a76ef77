/*
 * Bridges a background RequestPoller to the Loader framework. Poll results arrive through
 * onPollResult, are stored by the subclass, and trigger a check on the main thread; if the
 * subclass reports new data and no load is in flight, onContentChanged starts a load whose
 * loadInBackground returns deliverLoaderResult. The flag set in onForceLoad and cleared in
 * commitContentChanged or rollbackContentChanged keeps a second load from starting while one runs,
 * and the check repeats when a load ends so results that arrived meanwhile are not missed.
 */
package com.quatelin.sochicompanion.loaders;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.quatelin.sochicompanion.loaders.polling.RepeatableRequest;
import com.quatelin.sochicompanion.loaders.polling.RequestPoller;
import com.quatelin.sochicompanion.loaders.polling.RequestResult;
import com.quatelin.sochicompanion.util.Ln;

import javax.annotation.Nonnull;

/**
 * Polls for data on a worker thread and, on the main thread, signals a content change
 * to the loader when a new result is available and no delivery is in progress.
 */
public abstract class PollingLoader<T, T2> extends FixedAsyncTaskLoader<T> implements RequestPoller.Callback<T2> {

    private static final boolean DEBUG_LOGGING = true;

    @Nonnull
    private final RequestPoller<T2> requestPoller;

    private Handler mainThreadHandler;

    /** True while a load is being delivered */
    private volatile boolean loaderDeliveryInProgress;

    /**
     * Runs on the main thread, so onContentChanged is only called from there.
     */
    private final Runnable checkContentChangedRunnable = new Runnable() {
        public void run() {
            boolean isDirty = isLoaderResultDirty();
            boolean shouldFireOnContentChanged = isDirty && !loaderDeliveryInProgress;
            Ln.d("checkContentChanged dirty:%b, !inProgress:%b, fire:%b",
                    isDirty, !loaderDeliveryInProgress, shouldFireOnContentChanged);
            if (shouldFireOnContentChanged) {
                onContentChanged();
            }
        }
    };

    public PollingLoader(Context context,
                         boolean deliverCachedImmediately,
                         int initialDelaySecs,
                         int intervalDelaySecs) {
        super(context, deliverCachedImmediately);
        // createPollingRequest is called from this constructor, before any subclass constructor
        // body runs, so implementations must not rely on their own fields at creation time.
        requestPoller = new RequestPoller<T2>(createPollingRequest(), this, initialDelaySecs, intervalDelaySecs);
    }

    @Override
    public void onPollResult(RequestResult<T2> result) {
        handlePollingResult(result);
        // mainThreadHandler is set in onStartLoading before polling starts there, so it exists by
        // the time a result arrives.
        mainThreadHandler.post(checkContentChangedRunnable);
    }

    @Override
    public T loadInBackground() {
        if (DEBUG_LOGGING) Ln.d("loadInBackground");
        return deliverLoaderResult();
    }

    @Override
    protected void onStartLoading() {
        if (mainThreadHandler == null) {
            mainThreadHandler = new Handler(Looper.getMainLooper());
        }
        super.onStartLoading();
    }

    @Override
    protected void onStopLoading() {
        Ln.d("onStopLoading");
        super.onStopLoading();
        // Stopping also halts polling, so no requests are made while the loader is stopped;
        // onStartLoading starts it again.
        stopObservingDataSource();
    }

    @Override
    protected void startObservingDataSource() {
        Ln.d("start polling");
        requestPoller.startPolling();
    }

    @Override
    protected void stopObservingDataSource() {
        Ln.d("stop polling");
        requestPoller.stopPolling();
    }

    @Override
    protected void releaseResources(T data) {
        // No-op, nothing to release.
    }


    @Override
    protected void onForceLoad() {
        loaderDeliveryStarted();
        super.onForceLoad();
    }

    @Override
    public void commitContentChanged() {
        super.commitContentChanged();
        loaderDeliveryEnded();
    }

    @Override
    public void rollbackContentChanged() {
        super.rollbackContentChanged();
        loaderDeliveryEnded();
    }

    private void loaderDeliveryStarted() {
        Ln.d("loaderDeliveryStarted");
        loaderDeliveryInProgress = true;
    }

    private void loaderDeliveryEnded() {
        Ln.d("loaderDeliveryEnded");
        loaderDeliveryInProgress = false;
        // Re-checks after each load so results queued during the delivery still trigger a reload.
        mainThreadHandler.post(checkContentChangedRunnable);
    }

    protected abstract RepeatableRequest<T2> createPollingRequest();

    protected abstract void handlePollingResult(RequestResult<T2> result);

    protected abstract boolean isLoaderResultDirty();

    protected abstract T deliverLoaderResult();
}
