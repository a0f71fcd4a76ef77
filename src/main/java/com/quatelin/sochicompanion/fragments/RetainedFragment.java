/*
 * Headless fragment that owns a VideoPlayer across activity recreation. The constructor marks the
 * instance as retained, so the same object and its player survive configuration changes. onAttach
 * creates the player only once and onDestroy releases it. The section id comes from the arguments
 * with a device-specific suffix, falling back to a default section; the asset id comes from the
 * arguments and is null without them.
 */
package com.quatelin.sochicompanion.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.quatelin.sochicompanion.integration.SochiTimelineRequirements;
import com.quatelin.sochicompanion.integration.SochiTimelineRequirementsFetcher;
import com.quatelin.sochicompanion.models.DeviceType;
import com.quatelin.sochicompanion.video.VideoPlayer;
import com.quatelin.sochicompanion.video.VideoPlayerProvider;

public class RetainedFragment extends SherlockFragment implements VideoPlayerProvider {

    public static final String FRAGMENT_TAG = "sochiRetainedFragment";

    public static final String ASSET_ID = "assetId";
    public static final String SECTION_ID = "sectionId";
    public static final String PTC_ASSET_ID = "2014_olympics_top_moments_app_asset";

    private VideoPlayer videoPlayer;

    public RetainedFragment() {
        super();
        // Retaining the instance keeps the videoPlayer field across activity recreation; onDestroy
        // then runs only when the fragment is really removed.
        setRetainInstance(true);
    }

    /**
     * Sets a fixed asset id but no section id, so ensureSectionContainsAndroidSuffix falls back to
     * the default section.
     */
    public static RetainedFragment createPtcPlayer() {
        Bundle bundle = new Bundle();
        bundle.putString(RetainedFragment.ASSET_ID, RetainedFragment.PTC_ASSET_ID);
        RetainedFragment fragment = new RetainedFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        SochiTimelineRequirements timelineRequirements = SochiTimelineRequirementsFetcher
                .getSochiTimelineRequirements(activity);

        // onAttach runs again after each activity recreation on a retained instance; this check
        // keeps the existing player instead of creating a second one.
        if (videoPlayer == null) {
            assert activity.getApplicationContext() != null;

            String sectionId = ensureSectionContainsAndroidSuffix(timelineRequirements);
            videoPlayer = timelineRequirements.createVideoPlayer(new Handler(), sectionId,
                    getAssetId());
        }
    }

    @Override
    public void onDestroy() {
        if (videoPlayer != null) {
            // Releases the player only when the retained fragment is destroyed, not on each
            // activity rotation.
            videoPlayer.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No view: the fragment only holds the player.
        return null;
    }

    @Override
    public VideoPlayer getVideoPlayer() {
        return videoPlayer;
    }

    /**
     * Tablet examples: argument "abc" gives "abc_androidtab", argument "abc_androidtab" is kept as
     * is, and no argument gives "2014_olympics_primetime_androidtab". On a phone, "abc" gives
     * "abc_android".
     */
    public String ensureSectionContainsAndroidSuffix(SochiTimelineRequirements timelineRequirements) {
        DeviceType deviceType = timelineRequirements.getDeviceType();
        String androidSuffix = deviceType.equals(DeviceType.TABLET) ? "_androidtab" : "_android";
        String fallbackSectionId = "2014_olympics_primetime" + androidSuffix;

        //override sectionId from arguments if it's set and doesn't already contain the proper suffix
        String sectionId = null;
        if (getArguments() != null) {
            sectionId = getArguments().getString(SECTION_ID);

            if (sectionId != null && !sectionId.endsWith(androidSuffix)) {
                sectionId = sectionId.concat(androidSuffix);
            }
        }

        if (sectionId == null) {
            sectionId = fallbackSectionId;
        }
        return sectionId;
    }

    private String getAssetId() {
        // Fragments created without arguments, such as through the plain constructor, have no
        // asset id, so null is passed to createVideoPlayer.
        if (getArguments() == null) {
            return null;
        }

        return getArguments().getString(ASSET_ID);
    }
}
