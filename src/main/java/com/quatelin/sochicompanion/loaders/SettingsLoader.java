/*
 * Polls the settings endpoint and parses the response into Settings via PollingJsonObjectLoader,
 * refreshing every 300 seconds (five minutes).
 */
package com.quatelin.sochicompanion.loaders;

import android.content.Context;

import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;
import com.quatelin.sochicompanion.R;
import com.quatelin.sochicompanion.models.GsonFactory;
import com.quatelin.sochicompanion.models.Settings;
import com.quatelin.sochicompanion.network.HttpRequestFactory;

import javax.annotation.Nonnull;

public class SettingsLoader extends PollingJsonObjectLoader<Settings> {

    /**
     * How often to refresh the settings.
     */
    protected static final int REFRESH_INTERVAL_SECS = 300;
    
    /**
     * Builds the request factory from the hostname string resource and takes the shared Gson, then
     * delegates to the overload below.
     */
    public static SettingsLoader create(Context context) {
        return create(context, new HttpRequestFactory(context.getString(R.string.hostname)), GsonFactory.getGson());
    }

    /**
     * Settings are fetched straight away on start (initial delay 0); this overload lets a caller
     * supply its own request factory and Gson.
     */
    public static SettingsLoader create(Context context, @Nonnull HttpRequestFactory httpRequestFactory, @Nonnull Gson gson) {
        return new SettingsLoader(context, 0, httpRequestFactory, gson);
    }

    public SettingsLoader(Context context,
                          int initialDelaySecs,
                          @Nonnull HttpRequestFactory httpRequestFactory,
                          @Nonnull Gson gson) {
        super(context, Settings.class, true, initialDelaySecs, REFRESH_INTERVAL_SECS, httpRequestFactory, gson);
    }

    @Override
    protected HttpRequest getHttpRequest() {
        return httpRequestFactory.newSettingsGetRequest();
    }
    
}
