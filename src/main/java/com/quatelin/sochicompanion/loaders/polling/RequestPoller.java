package com.quatelin.sochicompanion.loaders.polling;

import com.quatelin.sochicompanion.util.Ln;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Runs a {@link RepeatableRequest} periodically on a single background thread and hands every result
 * to a {@link Callback}.
 */
public class RequestPoller<T> {

    /**
     * Callback for a polling request
     */
    public interface Callback<T> {
        /**
         * Runs on the scheduler thread, not the caller's. The result is a failure when the request
         * threw.
         */
        void onPollResult(RequestResult<T> result);
    }


    // ----------------------------------
    // Private Fields
    // ----------------------------------

    @Nonnull
    private final ScheduledExecutorService scheduler;

    private final int initialDelaySecs;

    /**
     * Time from the end of one run to the start of the next, because the task uses a fixed delay.
     */
    private final int intervalDelaySecs;

    @Nonnull
    private final RepeatableRequest<T> request;

    @Nonnull
    private final Callback<T> callback;

    /**
     * Non-null exactly while a task is scheduled. This makes repeated start or stop calls no-ops.
     */
    @Nullable
    private ScheduledFuture<?> pollingRequestHandle;


    // ----------------------------------
    // Constructor
    // ----------------------------------

    public RequestPoller(@Nonnull RepeatableRequest<T> request, @Nonnull Callback<T> callback, int initialDelaySecs, int intervalDelaySecs) {
        this.initialDelaySecs = initialDelaySecs;
        // The single thread ends once no task is queued and starts again on the next schedule call.
        ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1);
        executor.setKeepAliveTime(1, TimeUnit.SECONDS);
        executor.allowCoreThreadTimeOut(true);
        this.scheduler = executor;
        this.request = request;
        this.callback = callback;
        this.intervalDelaySecs = intervalDelaySecs;
    }


    // ----------------------------------
    // Public Methods
    // ----------------------------------

    public void startPolling() {
        if (this.pollingRequestHandle == null) {
            // A fixed delay on one thread means runs never overlap, even when a request is slow.
            this.pollingRequestHandle = this.scheduler.scheduleWithFixedDelay(new RequestRunner(), this.initialDelaySecs,
                this.intervalDelaySecs, TimeUnit.SECONDS);
        }
    }


    public void stopPolling() {
        if (this.pollingRequestHandle != null) {
            // false lets a run already in progress finish, so the callback may still fire once
            // after stopping.
            this.pollingRequestHandle.cancel(false);
            this.pollingRequestHandle = null;
        }
    }


    // ----------------------------------
    // Inner Classes
    // ----------------------------------

    private class RequestRunner implements Runnable {
        @Override
        public void run() {
            Ln.d("Running poll request");
            RequestResult<T> result = null;
            try {
                // Exceptions are caught because one thrown out of run cancels every later run.
                // Errors and exceptions from the callback still do that.
                result = request.doRequest();
            } catch(Exception e) {
                // The callback still runs, with a failure result
                Ln.e(e, "Error in polling request!");
                result = RequestResult.failure();
            }

            callback.onPollResult(result);
        }
    }
}
