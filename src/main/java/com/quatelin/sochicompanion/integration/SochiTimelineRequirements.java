package com.quatelin.sochicompanion.integration;

import android.app.Activity;
import android.os.Handler;

import com.quatelin.sochicompanion.ads.AdProvider;
import com.quatelin.sochicompanion.models.DeviceType;
import com.quatelin.sochicompanion.text.CustomTypefaceRepository;
import com.quatelin.sochicompanion.video.VideoPlayer;

import javax.annotation.Nonnull;

/**
 * The requirements the hosting application provides for the schedule and timeline functionality.
 *
 * The hosting application must implement SochiTimelineRequirements.Provider in its Application
 * class, returning an implementation of this interface.
 */
public interface SochiTimelineRequirements {

    /**
     * Implemented by the hosting Application to supply its SochiTimelineRequirements.
     */
    static interface Provider {
        /**
         * Called again by SochiTimelineRequirementsFetcher on every fetch, so it should return the
         * same instance each time. It must never return null.
         */
        @Nonnull
        public SochiTimelineRequirements getSochiTimelineRequirements();
    }
    
    /**
     * Creates an implementation of VideoPlayer for the SDK to use.
     */
    @Nonnull
    public VideoPlayer createVideoPlayer(@Nonnull Handler mainThreadHandler,
                                         @Nonnull String absoluteVideoStartTime,
                                         @Nonnull String offset);
    
    /**
     * Force the specified activity's ActionBar to be visible or hidden.
     */
    public void setActionBarVisible(@Nonnull Activity activity, boolean visible);
    
    /**
     * Like the other getters here, this must never return null.
     */
    @Nonnull
    public AdProvider getAdProvider();

    @Nonnull
    public DeviceType getDeviceType();
    
    @Nonnull
    public CustomTypefaceRepository getCustomTypefaceRepository();
    
}
