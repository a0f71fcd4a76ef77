/*
 * Immutable outcome of one poll request, created only through the three static factories because
 * the constructor is private. A success carries a payload and a last-modified time. A not-modified
 * result is also a success but has a null payload. A failure has neither. Every result records
 * when it was created.
 */
package com.quatelin.sochicompanion.loaders.polling;

import org.joda.time.DateTime;

/**
 * Encapsulates the result of an individual polling request. The instance has no fields exposed, and
 * static construction methods for the different states.
 */
public class RequestResult<T> {
    private final T result;
    private final boolean success;
    private final DateTime lastModifiedTime;
    private final DateTime returnedTime;


    /**
     * lastModified is epoch milliseconds, turned into a DateTime in the default zone.
     */
    public static <T> RequestResult<T> success(T result, long lastModified) {
        return new RequestResult<T>(result, true, new DateTime(lastModified), DateTime.now());
    }


    /**
     * Counts as a success, yet isUpdated returns false because the payload is null.
     */
    public static <T> RequestResult<T> notModified(long lastModified) {
        return new RequestResult<T>(null, true, new DateTime(lastModified), DateTime.now());
    }


    /**
     * lastModifiedTime is null here, so callers must check isSuccess before reading it.
     */
    public static <T> RequestResult<T> failure() {
        return new RequestResult<T>(null, false, null, DateTime.now());
    }


    private RequestResult(T result, boolean success, DateTime lastModifiedTime, DateTime returnedTime) {
        this.result = result;
        this.success = success;
        this.lastModifiedTime = lastModifiedTime;
        this.returnedTime = returnedTime;
    }

    public T getResult() {
        return this.result;
    }

    public boolean isSuccess() {
        return this.success;
    }

    public DateTime getLastModifiedTime() {
        return this.lastModifiedTime;
    }

    public DateTime getReturnedTime() {
        return this.returnedTime;
    }


    /**
     * Example: success("x", t) gives true, while notModified(t), failure() and success(null, t)
     * give false.
     */
    public boolean isUpdated() {
        return this.success && this.result != null;
    }


    @Override
    public String toString() {
        return "RequestResult{" +
            "result=" + result +
            ", success=" + success +
            ", lastModifiedTime=" + lastModifiedTime +
            ", returnedTime=" + returnedTime +
            '}';
    }
}
