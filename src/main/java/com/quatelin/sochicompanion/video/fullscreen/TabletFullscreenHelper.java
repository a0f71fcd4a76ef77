/*
 * Unlike the phone helper, non-fullscreen releases the orientation lock instead of forcing
 * portrait, and isFullscreen uses the inherited stored flag.
 */
package com.quatelin.sochicompanion.video.fullscreen;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import javax.annotation.Nonnull;

/**
 * Fullscreen helper specific for tablets.
 *
 */
public class TabletFullscreenHelper extends AbstractSwitchingFullscreenHelper {
    public TabletFullscreenHelper(@Nonnull Activity activity) {
        super(activity);
    }

    @Override
    protected void updateOrientation(boolean fullscreen)
    {
        activity.setRequestedOrientation(fullscreen ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }
}
