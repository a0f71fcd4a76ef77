/*
 * Keeps a fullscreen flag and applies it through one path: setFullscreen stores the flag, runs the
 * registered actions, shows or hides the action bar and finally asks the subclass to set the
 * screen orientation. Actions are held through weak references, so this helper does not keep them
 * alive. The flag survives activity recreation through onSaveInstanceState and onCreate, and
 * onVideoPlayerUiResume reapplies the current state. The static factory picks the phone or tablet
 * helper from the device type.
 */
package com.quatelin.sochicompanion.video.fullscreen;

import android.app.Activity;
import android.os.Bundle;

import com.quatelin.sochicompanion.integration.SochiTimelineRequirements;
import com.quatelin.sochicompanion.integration.SochiTimelineRequirementsFetcher;
import com.quatelin.sochicompanion.models.DeviceType;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Base class for fullscreen helpers that can switch between fullscreen and non-fullscreen state.
 *
 * All the subclasses must be able to switch at least the orientation (between landscape/non-landscape).
 *
 */
public abstract class AbstractSwitchingFullscreenHelper implements FullscreenHelper {
    private static final String BK_FULLSCREEN = "fullscreen";
    /**
     * Protected so subclasses can read it, but a subclass may override isFullscreen, as the phone
     * helper does, and then this field and isFullscreen can disagree.
     */
    protected boolean fullscreen;

    /**
     * Entries whose action has been garbage-collected are skipped when actions run but never
     * removed, so the list only grows with each add.
     */
    @Nonnull
    private final List<WeakReference<FullscreenAction>> fullscreenActions = new ArrayList<WeakReference<FullscreenAction>>();
    @Nonnull protected final Activity activity;
    @Nonnull protected final SochiTimelineRequirements sochiTimelineRequirements;

    /**
     * Only PHONE gets the phone helper; every other value, including null, gets the tablet helper.
     */
    public static FullscreenHelper createFullscreenHelper(Activity activity, DeviceType deviceType)
    {
        FullscreenHelper fullscreenHelper;
        if(deviceType == DeviceType.PHONE) {
            fullscreenHelper = new PhoneFullscreenHelper(activity);
        } else {
            fullscreenHelper = new TabletFullscreenHelper(activity);
        }
        return fullscreenHelper;
    }

    public AbstractSwitchingFullscreenHelper(@Nonnull Activity activity)
    {
        this.activity = activity;
        // The requirements object is fetched once here and reused for every action bar update.
        this.sochiTimelineRequirements = SochiTimelineRequirementsFetcher.getSochiTimelineRequirements(activity);
    }

    @Override
    public void toggleFullscreen()
    {
        // Reads isFullscreen rather than the field, so a subclass override decides what is
        // toggled.
        setFullscreen(!isFullscreen());
    }

    @Override
    public void setFullscreen(boolean fullscreen)
    {
        // The flag is stored before the steps below because actions and the action bar read
        // isFullscreen rather than this parameter; with an overriding subclass they see its value
        // instead.
        this.fullscreen = fullscreen;

        doFullscreenActions();

        updateActionBarVisibility();
        updateOrientation(fullscreen);
    }

    @Override
    public void onVideoPlayerUiResume()
    {
        // Reapplies the current state so actions, action bar and orientation are brought back in
        // line after the UI was paused.
        setFullscreen(isFullscreen());
    }

    @Override
    public void onVideoPlayerUiPause()
    {
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The bundle is null on a first creation, and then the flag keeps its current value, false
        // unless already set.
        if (savedInstanceState != null) {
            fullscreen = savedInstanceState.getBoolean(BK_FULLSCREEN);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        outState.putBoolean(BK_FULLSCREEN, fullscreen);
    }

    @Override
    public void addFullscreenAction(FullscreenAction fullscreenAction)
    {
        fullscreenActions.add(new WeakReference<FullscreenAction>(fullscreenAction));
    }

    @Override
    public boolean isFullscreen()
    {
        return fullscreen;
    }

    @Override
    public boolean isSwitchable()
    {
        return true;
    }

    private void doFullscreenActions()
    {
        boolean fullscreen = isFullscreen();
        for (WeakReference<FullscreenAction> actionWeakRef : fullscreenActions) {
            FullscreenAction action = actionWeakRef.get();
            if (action != null) {
                action.makeFullscreen(fullscreen);
            }
        }
    }

    private void updateActionBarVisibility()
    {
        // The action bar is shown exactly when the helper is not fullscreen.
        sochiTimelineRequirements.setActionBarVisible(activity, !isFullscreen());
    }

    /**
     * Called last in setFullscreen, after actions and the action bar have been updated.
     */
    protected abstract void updateOrientation(boolean fullscreen);
}
