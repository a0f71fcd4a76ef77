/*
 * Contract for creating ad views and loading ads into them, with the option to load only once per
 * list position so that rebinding a list row does not fetch again. EXTRA_KEY_DEVICE_TYPE is the
 * extras key under which implementations send the device type.
 */
package com.quatelin.sochicompanion.ads;

import android.app.Activity;
import android.view.View;

import java.util.Map;

import javax.annotation.Nonnull;

public interface AdProvider {
    String EXTRA_KEY_DEVICE_TYPE = "t";

    public View createAdView(@Nonnull final Activity activity, final String adUnitIdEndPart, @Nonnull final AdType adType);

    public void requestAd(@Nonnull final View adView);

    public void requestAd(@Nonnull final View adView, final Map<String, String> extras);

    public void requestAdOncePerListPosition(@Nonnull final View adView, final int listPosition);

    public void requestAdOncePerListPosition(@Nonnull final View adView, final int listPosition, final Map<String, String> extras);

    public boolean isAdLoadedForListPosition(View adView, int listPosition);

    public boolean isLoaded(View adView);
}
