package com.quatelin.sochicompanion.video.fullscreen;

import android.os.Bundle;

import javax.annotation.Nullable;

/**
 * Interface for fullscreen helpers.
 *
 * @see NoSwitchingFullscreenHelper
 * @see TabletFullscreenHelper
 * @see PhoneFullscreenHelper
 */
public interface FullscreenHelper {
    /**
     * Provide this for the {@link FullscreenHelper} to use.
     */
    interface FullscreenAction {
        /**
         * Do stuff for fullscreen or non-fullscreen state.
         *
         * @param fullscreen if {@code true} then it's fullscreen, otherwise non-fullscreen.
         */
        void makeFullscreen(boolean fullscreen);
    }

    /**
     * Provides access to the set {@link FullscreenHelper}.
     */
    public interface Provider {
        /**
         * Returns the fullscreen helper.
         *
         * @return the fullscreen helper.
         */
        public FullscreenHelper getFullscreenHelper();
    }

    /**
     * Whether this fullscreen helper is switchable or not.
     *
     * @return {@code true} if switchable.
     */
    boolean isSwitchable();

    /**
     * Resume event. Should be called by the owner of the fullscreen helper.
     */
    void onVideoPlayerUiResume();

    /**
     * Pause event. Should be called by the owner of the fullscreen helper.
     */
    void onVideoPlayerUiPause();

    /**
     * Create event.
     *
     * @param savedInstanceState instance that was saved.
     */
    void onCreate(@Nullable Bundle savedInstanceState);

    /**
     * Save instance event. Save the state of the object.
     *
     * @param outState bundle where state is saved into.
     */
    void onSaveInstanceState(Bundle outState);

    /**
     * Is it fullscreen or not.
     *
     * @return {@code true} if currently on fullscreen.
     */
    boolean isFullscreen();

    /**
     * Set fullscreen state. If this is not allowed it's a no-op.
     *
     * @param fullscreen fullscreen flag.
     */
    void setFullscreen(boolean fullscreen);

    /**
     * Toggle the fullscreen state.
     */
    void toggleFullscreen();

    /**
     * Adds a FullscreenAction to the fullscreenHelper, to be executed when the screen
     * mode changes.
     *
     * @param fullscreenAction FullscreenAction.
     */
    void addFullscreenAction(FullscreenAction fullscreenAction);
}
