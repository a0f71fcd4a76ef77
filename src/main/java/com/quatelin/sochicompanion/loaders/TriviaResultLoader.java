/*
 * Polls one trivia question's result as JSON and parses each response into TriviaResult, relying
 * on PollingJsonObjectLoader for fetching, parsing and delivery; only the id, the timing and the
 * request come from here.
 */
package com.quatelin.sochicompanion.loaders;

import android.content.Context;

import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;
import com.quatelin.sochicompanion.R;
import com.quatelin.sochicompanion.models.GsonFactory;
import com.quatelin.sochicompanion.models.TriviaResult;
import com.quatelin.sochicompanion.network.HttpRequestFactory;

import javax.annotation.Nonnull;

public class TriviaResultLoader extends PollingJsonObjectLoader<TriviaResult> {

    /**
     * How often to actually refresh the trivia result data.
     */
    protected static final int REFRESH_INTERVAL_SECS = 5;

    private final long triviaId;

    public TriviaResultLoader(@Nonnull Context context, long triviaId, boolean refreshImmediately) {
        this(context, triviaId, refreshImmediately, new HttpRequestFactory(context.getString(R.string.hostname)), GsonFactory.getGson());
    }
    
    public TriviaResultLoader(@Nonnull Context context, long triviaId,
                            boolean refreshImmediately,
                            @Nonnull HttpRequestFactory httpRequestFactory,
                            @Nonnull Gson gson) {

        // With refreshImmediately true the first poll is sent at once (delay 0), otherwise after 5
        // seconds; both cases then repeat every 5 seconds, and any cached result is redelivered on
        // each start.
        super(context, TriviaResult.class, true, refreshImmediately ? 0 : REFRESH_INTERVAL_SECS, REFRESH_INTERVAL_SECS, httpRequestFactory, gson);
        this.triviaId = triviaId;
    }

    @Override
    protected HttpRequest getHttpRequest() {
        return httpRequestFactory.newTriviaGetRequest(triviaId);
    }

}
