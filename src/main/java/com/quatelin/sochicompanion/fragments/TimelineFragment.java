/*
 * Hosts TimelineChildFragment in timeline_container and routes a selected event to its detail
 * view. On layouts with a detail_container (tablet) it places a DetailFragment there; otherwise it
 * starts DetailsActivity. deviceType is read on attach and tabletLayout once the activity is
 * created, so showDetailFor and makeFullscreen rely on onActivityCreated having run. It also
 * records a page event on each start, forwards clear() to the child, and hides the list when a
 * tablet goes fullscreen.
 */
package com.quatelin.sochicompanion.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.adobe.adms.measurement.ADMS_Measurement;
import com.quatelin.sochicompanion.R;
import com.quatelin.sochicompanion.base.DetailsActivity;
import com.quatelin.sochicompanion.integration.SochiTimelineRequirementsFetcher;
import com.quatelin.sochicompanion.models.DeviceType;
import com.quatelin.sochicompanion.models.Event;
import com.quatelin.sochicompanion.util.Ln;
import com.quatelin.sochicompanion.util.Omniture;
import com.quatelin.sochicompanion.video.VideoPlayerProvider;
import com.quatelin.sochicompanion.video.fullscreen.FullscreenHelper;

import javax.annotation.Nullable;

public class TimelineFragment extends SherlockFragment implements FullscreenHelper.FullscreenAction {
    //region Constants/Fields
    public static final String FRAGMENT_TAG = "timeline";
    private boolean tabletLayout;
    private View rootView;
    private DeviceType deviceType;
    //endregion

    //region Overrides
    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // Kept for DetailFragment.newInstance in showDetailFor.
        deviceType = SochiTimelineRequirementsFetcher.getSochiTimelineRequirements(activity).getDeviceType();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_timeline_top, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // On restore the child fragment manager brings back the existing child, so it is added
        // only on a fresh start to avoid a duplicate.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction().add(R.id.timeline_container, new TimelineChildFragment(), TimelineChildFragment.FRAGMENT_TAG).commit();
        }

        //only the tablet layout has a detail container
        tabletLayout = rootView.findViewById(R.id.detail_container) != null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reports the page view each time the fragment starts.
        Omniture.trackPageEvent("Primetime:Home", ADMS_Measurement.sharedInstance());
    }

    @Override
    public void makeFullscreen(final boolean flag) {
        // Phone layouts ignore fullscreen requests. On tablets, true hides the timeline list
        // (GONE) and false shows it again.
        if (tabletLayout) {
            final View timelineContainer = getView().findViewById(R.id.timeline_container);
            if (flag) {
                timelineContainer.setVisibility(View.GONE);
            } else {
                timelineContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Clear loaded timeline, so we can start from fresh next time
     */
    public void clear() {
        final TimelineChildFragment timelineFragment = getTimelineFragment();
        // The child is looked up by tag and may be absent, for example before its add transaction
        // has run; in that case nothing happens.
        if (timelineFragment != null) {
            timelineFragment.clear();
        }
    }

    @Nullable
    private TimelineChildFragment getTimelineFragment() {
        return (TimelineChildFragment) getChildFragmentManager().findFragmentByTag(TimelineChildFragment.FRAGMENT_TAG);
    }

    public void showDetailFor(final Event event) {
        Ln.d("Event: " + event.type.typeText);
        // Marks the event read before navigating, changing the Event object the caller passed in.
        event.read = true;

        //let's handle navigation differently, on phone DetailsActivity is started, but on tablet DetailFragment is placed in detail container
        if (tabletLayout) {
            // Tells the video player that the previous item was left before the detail container's
            // fragment is replaced.
            checkVideoPlayerExitedPreviousItem();
            getChildFragmentManager().beginTransaction().replace(R.id.detail_container, DetailFragment.newInstance(event, null, deviceType), "detail").commit();
        } else {
            final Intent intent = DetailsActivity.getDetailIntent(event, getActivity());
            startActivity(intent);
        }
    }

    private void checkVideoPlayerExitedPreviousItem() {
        // if tablet layout, let's manually report exiting video item
        final FragmentActivity activity = getActivity();
        // Only activities that implement VideoPlayerProvider are notified.
        if (activity instanceof VideoPlayerProvider) {
            ((VideoPlayerProvider) activity).getVideoPlayer().onExplicitlyExitedVideoPlayer();
        }
    }
    //endregion

}
