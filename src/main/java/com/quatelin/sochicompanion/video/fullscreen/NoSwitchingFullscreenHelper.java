/*
 * Reports a fullscreen state fixed at construction and ignores every request to change it. All
 * setters, lifecycle calls and action registration have empty bodies, and isSwitchable returns
 * false.
 */
package com.quatelin.sochicompanion.video.fullscreen;

import android.os.Bundle;

import javax.annotation.Nullable;

/**
 * Fullscreen helper that never switches between fullscreen and non-fullscreen state.
 *
 */
public class NoSwitchingFullscreenHelper implements FullscreenHelper {
    private final boolean fullscreen;

    /**
     * There's no switching, simple.
     *
     * @param fullscreen true if fullscreen state is wanted.
     */
    public NoSwitchingFullscreenHelper(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }

    @Override
    public void setFullscreen(boolean fullscreen)
    {
    }

    @Override
    public void toggleFullscreen()
    {
    }

    @Override
    public void onVideoPlayerUiResume()
    {
    }

    @Override
    public void onVideoPlayerUiPause()
    {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
    }

    /**
     * Actions are discarded: the state never changes, so there would be nothing to notify them of.
     */
    @Override
    public void addFullscreenAction(FullscreenAction fullscreenAction)
    {
    }

    @Override
    public boolean isFullscreen()
    {
        return fullscreen;
    }

    @Override
    public boolean isSwitchable()
    {
        return false;
    }
}
