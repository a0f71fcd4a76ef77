/*
 * Supplies the companion timeline library with host-app services: an ad provider, the device type,
 * typefaces and a configured video player. The device type is read from the application's settings
 * on every call, so the ad provider and the video defaults follow the current tablet flag. The
 * constructor casts the given Application to NBCOlympics2014Application, so any other Application
 * type fails there with a ClassCastException.
 */
package com.cylara.sochi.companiontest;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.text.TextUtils;

import com.cylara.sochi.NBCOlympics2014Application;
import com.quatelin.sochicompanion.ads.AdMobDfpAdProvider;
import com.quatelin.sochicompanion.ads.AdProvider;
import com.quatelin.sochicompanion.integration.SochiTimelineRequirements;
import com.quatelin.sochicompanion.models.DeviceType;
import com.quatelin.sochicompanion.text.CustomTypefaceRepository;
import com.quatelin.sochicompanion.video.AuditudeBasedMetadataCreator;
import com.quatelin.sochicompanion.video.DefaultVideoPlayer;
import com.quatelin.sochicompanion.video.StreamSenseVideoPlayerEventListener;
import com.quatelin.sochicompanion.video.VideoPlayer;

import javax.annotation.Nonnull;

public class CompanionIntegrationRequirements implements SochiTimelineRequirements {

    private Application application;
    private CustomTypefaceRepository mCustomTypefaceRepository;

    public CompanionIntegrationRequirements(Application app) {
        application = app;
        // Built once here and returned by every getCustomTypefaceRepository call, so all callers
        // share one repository.
        mCustomTypefaceRepository = new NBCTypefaceRepository(((NBCOlympics2014Application) application).getSettingsManager());
    }


    private boolean isTabletLayout() {
        return ((NBCOlympics2014Application) application).getSettingsManager().getSettings().isTablet();
    }

    @Override
    public AdProvider getAdProvider() {
        return new AdMobDfpAdProvider(getDeviceType());
    }

    @Override
    public DeviceType getDeviceType() {
        // Any settings value other than tablet, including a phone layout, maps to PHONE.
        return isTabletLayout() ? DeviceType.TABLET : DeviceType.PHONE;
    }

    @Override
    public void setActionBarVisible(Activity activity, boolean state)
    {
    }

    @Nonnull
    @Override
    public CustomTypefaceRepository getCustomTypefaceRepository(){
        return mCustomTypefaceRepository;
    }
    @Nonnull
    @Override
    public VideoPlayer createVideoPlayer(@Nonnull Handler mainThreadHandler, @Nonnull String path, @Nonnull String parameters) {

        // Fall back to the default primetime section for the current device type
        if( TextUtils.isEmpty(path) )
        {
            if (this.getDeviceType().equals(DeviceType.TABLET))
                path = "2014_olympics_primetime_androidtab";
            else
                path = "2014_olympics_primetime_android";
        }

        // TextUtils.isEmpty treats both null and "" as empty, so either one gets the fixed
        // parameters value below.
        if (TextUtils.isEmpty(parameters))
        {
            parameters = "nbcs_2714586";
        }


        // The metadata creator gets the resolved path and parameters, so the empty-input defaults
        // chosen above apply here.
        AuditudeBasedMetadataCreator metadataCreator = new AuditudeBasedMetadataCreator(path, parameters, "auditude.com", "AUDITUDE_ZONE_ID", "quatelin_default_vod");
        StreamSenseVideoPlayerEventListener streamSenseListener = new StreamSenseVideoPlayerEventListener(application);
        DefaultVideoPlayer defaultVideoPlayer = new DefaultVideoPlayer(application, mainThreadHandler, metadataCreator);
        // The StreamSense listener is added before the player is returned, so it is registered
        // before the caller starts any playback.
        defaultVideoPlayer.addEventListener(streamSenseListener);
        return defaultVideoPlayer;
    }
}
