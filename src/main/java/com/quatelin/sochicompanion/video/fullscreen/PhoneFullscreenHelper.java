/*
 * Treats fullscreen as the same thing as landscape: isFullscreen reads the activity's current
 * configuration, not the stored flag. A sensor listener, enabled on resume and disabled on pause,
 * maps device rotation to quadrants and calls setFullscreen when the device turns into a quadrant
 * of the other kind, which then requests landscape or portrait.
 */
package com.quatelin.sochicompanion.video.fullscreen;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.OrientationEventListener;

import com.quatelin.sochicompanion.util.Ln;

import javax.annotation.Nonnull;

/**
 * Fullscreen helper specific for phones.
 *
 */
public class PhoneFullscreenHelper extends AbstractSwitchingFullscreenHelper {
    private OrientationFullscreenSwitcher orientationFullscreenSwitcher;

    public PhoneFullscreenHelper(@Nonnull Activity activity) {
        super(activity);

        orientationFullscreenSwitcher = new OrientationFullscreenSwitcher(activity);
    }

    @Override
    public void onVideoPlayerUiResume()
    {
        super.onVideoPlayerUiResume();
        // The listener is enabled only after the super call has reapplied the current state.
        orientationFullscreenSwitcher.enable();
    }

    @Override
    public void onVideoPlayerUiPause()
    {
        super.onVideoPlayerUiPause();
        orientationFullscreenSwitcher.disable();
    }

    @Override
    public boolean isFullscreen()
    {
        // A change from setFullscreen shows up here only once the activity's configuration has
        // actually switched to landscape or back.
        return Configuration.ORIENTATION_LANDSCAPE == activity.getResources().getConfiguration().orientation;
    }

    @Override
    protected void updateOrientation(boolean fullscreen)
    {
        // Non-fullscreen locks the phone to portrait rather than releasing the orientation.
        activity.setRequestedOrientation(fullscreen ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    private class OrientationFullscreenSwitcher extends OrientationEventListener {
        /**
         * -2 lies outside the quadrant range 0 to 3 and differs from ORIENTATION_UNKNOWN, so it
         * marks that no reading has been taken yet.
         */
        private static final int NOT_SET = -2;
        private int previousQuadrant = NOT_SET;

        public OrientationFullscreenSwitcher(Context context)
        {
            super(context);
        }

        @Override
        public final void onOrientationChanged(int degrees)
        {
            // Readings near a diagonal or of unknown orientation are ignored entirely, including
            // for updating previousQuadrant.
            if (isOrientationInteresting(degrees)) {
                int quadrant = getQuadrant(degrees);

                // Quadrants 1 and 3 are the sideways positions around 90 and 270 degrees, so odd
                // means landscape and fullscreen.
                boolean fullscreen = (quadrant % 2) == 1;
                // The first reading after the listener starts only records the quadrant, so
                // enabling the listener never switches by itself.
                if (previousQuadrant != NOT_SET) {
                    // Switches only on an actual quadrant change that disagrees with the current
                    // configuration, so repeated readings in one quadrant do nothing.
                    if (quadrant != previousQuadrant && fullscreen != PhoneFullscreenHelper.this.isFullscreen()) {
                        Ln.d("Setting fullscreen %b, quadrant %d, prev %d, (%d\u00ac\u221e), fullscreen atm: %b", fullscreen,
                                quadrant, previousQuadrant, degrees, PhoneFullscreenHelper.this.isFullscreen());
                        PhoneFullscreenHelper.this.setFullscreen(fullscreen);
                    }
                }
                previousQuadrant = quadrant;
            }
        }

        private boolean isOrientationInteresting(int degrees)
        {
            // True when degrees%90 is below 20 or above 70, that is within 19 degrees of an axis;
            // for example 100 gives abs(10-45)=35 and counts, while 65 gives 20 and does not.
            return degrees != ORIENTATION_UNKNOWN && Math.abs(degrees%90 - 45) > 25;
        }

        private int getQuadrant(int degrees)
        {
            // Shifting by 45 centres each quadrant on an axis: 350 gives 395%360=35, quadrant 0;
            // 300 gives 345, 345/90 is 3.83, quadrant 3.
            return (int) Math.floor(((degrees + 45) % 360) / 90.0F);
        }
    }
}
