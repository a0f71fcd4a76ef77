/*
 * Polls a URL supplied by a subclass, parses each OK response body into an object of class cls
 * with Gson, and hands the latest successful object to the loader. The poller calls doRequest and
 * then handlePollingResult, which stores the result and sets a dirty flag; when PollingLoader sees
 * the flag it triggers a load, and deliverLoaderResult clears the flag and returns the stored
 * object.
 */
package com.quatelin.sochicompanion.loaders;

import android.content.Context;

import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;
import com.quatelin.sochicompanion.loaders.polling.RepeatableRequest;
import com.quatelin.sochicompanion.loaders.polling.RequestResult;
import com.quatelin.sochicompanion.network.HttpRequestFactory;
import com.quatelin.sochicompanion.util.Ln;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public abstract class PollingJsonObjectLoader<T> extends PollingLoader<T, T> {
 
    protected final HttpRequestFactory httpRequestFactory;
    protected final Gson gson;
    protected final Class<T> cls;

    private boolean resultUpdated;
    @Nullable
    private RequestResult<T> result;

    public PollingJsonObjectLoader(Context context,
                                    @Nonnull Class<T> cls,
                                    boolean deliverCachedImmediately, 
                                    int initialDelaySecs,
                                    int intervalDelaySecs,
                                    @Nonnull HttpRequestFactory httpRequestFactory, 
                                    @Nonnull Gson gson) {
        super(context, deliverCachedImmediately, initialDelaySecs, intervalDelaySecs);

        this.httpRequestFactory = httpRequestFactory;
        this.gson = gson;
        this.cls = cls;
    }

    @Override
    protected void handlePollingResult(RequestResult<T> result) {
        // Failed polls are dropped, so the last successful result stays available and no reload is
        // triggered.
        if (result.isSuccess()) {
            // Note: on the bg thread
            this.result = result;
            resultUpdated = true;
        }
    }

    @Override
    protected boolean isLoaderResultDirty() {
        return resultUpdated;
    }

    @Override
    protected T deliverLoaderResult() {
        resultUpdated = false;
        // Returns null until the first successful poll, e.g. when the loader starts before any
        // response has parsed.
        return result != null ? result.getResult() : null;
    }

    @Override
    protected RepeatableRequest<T> createPollingRequest() {
        return new RepeatableRequest<T>() {
            @Override
            public RequestResult<T> doRequest() {
                HttpRequest httpGet = getHttpRequest();
                T model = null;
                // A non-OK status, or a body that Gson parses to null, yields a failure result;
                // the response's lastModified value travels with a success.
                if (httpGet.ok()) {

                    String body = httpGet.body();
                    model = gson.fromJson(body, cls);
                    if (model == null) {
                        Ln.e("Error parsing poll result, body: %s", body);
                    }
                }
                return model != null ? RequestResult.success(model, httpGet.lastModified()) : RequestResult.<T>failure();
            }
        };
    }

    protected abstract HttpRequest getHttpRequest();

}
