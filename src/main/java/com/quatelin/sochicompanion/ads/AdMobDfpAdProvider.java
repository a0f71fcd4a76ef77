/*
 * Builds banner views from the Google Ads SDK and loads ads into them, tagging each view so later
 * calls can tell which list position it was last requested for. createAdView sizes the view from
 * the AdType and stores an AdTag on it. The requestAd overloads all funnel into createAdRequest,
 * which attaches the device type and any caller extras as network extras before loadAd. The
 * request and status methods cast the view to AdView and read its tag as an AdTag, so the views
 * passed to them must come from createAdView.
 */
package com.quatelin.sochicompanion.ads;

import android.app.Activity;
import android.view.View;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.ads.doubleclick.DfpExtras;
import com.quatelin.sochicompanion.models.DeviceType;

import java.util.Collections;
import java.util.Map;

import javax.annotation.Nonnull;

/**
 * A simple ad manager that abstracts the use of AdMob under the umbrella of DFP
 */
public class AdMobDfpAdProvider implements AdProvider {

    public static final String AD_UNIT_ID_BASE = "/2620/owg2014_mobile/olympicsapp/pt_companion/";

    public static final String AD_ID_SPONSOR_TRACKING = "custom_slate";
    public static final String AD_ID_DETAIL_CARD = "detail_card";
    public static final String AD_ID_STREAM_ITEM = "stream";

    public static final AdSize TRACKING_1X1 = new AdSize(1,1);

    @Nonnull
    private final DeviceType deviceType;

    public AdMobDfpAdProvider(@Nonnull final DeviceType deviceType) {
        this.deviceType = deviceType;
    }

    @Override
    public View createAdView(@Nonnull final Activity activity, final String adUnitIdEndPart, @Nonnull final AdType adType) {
        // The full unit id is the fixed base path with the caller's suffix appended, e.g. suffix
        // AD_ID_STREAM_ITEM gives the base followed by "stream".
        final AdView adMobAdView = new AdView(activity, getAdSize(adType), AD_UNIT_ID_BASE + adUnitIdEndPart);
        // The tag must be set here because the per-position methods read it back and would get a
        // null tag otherwise.
        new AdTag(adType).setOn(adMobAdView);
        return adMobAdView;
    }

    private AdSize getAdSize(@Nonnull final AdType adType) {
        switch(adType) {
            case MEDIUM_RECT:
                return AdSize.IAB_MRECT;
            case TRACKING_1x1:
                return TRACKING_1X1;
        }
        // Reached only for an AdType that has no case above.
        throw new RuntimeException("Unknown ad size for ad type: " + adType);
    }

    @Override
    public void requestAd(@Nonnull final View adView) {
        requestAd(adView, Collections.<String, String>emptyMap());
    }

    @Override
    public void requestAd(@Nonnull final View adView, @Nonnull final Map<String, String> extras) {
        final AdView adMobAdView = (AdView) adView;
        final AdRequest adRequest = createAdRequest(adView, extras);
        adMobAdView.loadAd(adRequest);
    }

    @Override
    public void requestAdOncePerListPosition(@Nonnull final View adView, final int listPosition) {
        requestAdOncePerListPosition(adView, listPosition, Collections.<String, String>emptyMap());
    }

    @Override
    public void requestAdOncePerListPosition(@Nonnull final View adView, final int listPosition, @Nonnull final Map<String,String> extras) {
        // Skips the request when this view already holds a ready ad for the same position, e.g. a
        // recycled list row rebound to its old position; a view that is not ready yet is requested
        // again.
        if (!isAdLoadedForListPosition(adView, listPosition)) {
            requestAd(adView, extras);
            // Recorded after the request so that a later bind for this position can be skipped
            // once the ad is ready.
            AdTag.of(adView).position = listPosition;
        }
    }

    @Override
    public boolean isAdLoadedForListPosition(View adView, int listPosition) {
        return AdTag.of(adView).position == listPosition && isLoaded(adView);
    }

    @Override
    public boolean isLoaded(View adView) {
        final AdView adMobAdView = (AdView) adView;
        return adMobAdView.isReady();
    }

    protected AdRequest createAdRequest(@Nonnull final View adView, Map<String, String> extras) {
        // The device type is always sent under EXTRA_KEY_DEVICE_TYPE, and the caller's extras are
        // added after it.
        final DfpExtras adRequestExtras = new DfpExtras().addExtra(EXTRA_KEY_DEVICE_TYPE, deviceType.nameForAdFetching);

        for (Map.Entry<String, String> fixedExtra : extras.entrySet()) {
            adRequestExtras.addExtra(fixedExtra.getKey(), fixedExtra.getValue());
        }


        return new AdRequest()
                .setNetworkExtras(adRequestExtras);
    }

    private static class AdTag {
        /**
         * Stays 0 until a per-position request records a position.
         */
        public int position;
        public AdType adType;

        public AdTag(final AdType adType) {
            this.adType = adType;
        }

        public static AdTag of(final View adMobAdView) {
            return (AdTag) adMobAdView.getTag();
        }

        public void setOn(final View adMobAdView) {
            adMobAdView.setTag(this);
        }
    }
}
