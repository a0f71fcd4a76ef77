/*
 * Base class for the card detail fragments. newInstance picks the subclass for an event's card
 * type and stores the event, along with any intent extras, in the fragment arguments; subclasses
 * read it back through getEvent. loadAd and insertAdView place a medium-rectangle ad in the
 * layout's ad_holder view, using the ad provider from the host activity's timeline requirements.
 */
package com.quatelin.sochicompanion.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.quatelin.sochicompanion.R;
import com.quatelin.sochicompanion.ads.AdProvider;
import com.quatelin.sochicompanion.ads.AdType;
import com.quatelin.sochicompanion.integration.SochiTimelineRequirements;
import com.quatelin.sochicompanion.integration.SochiTimelineRequirementsFetcher;
import com.quatelin.sochicompanion.models.CardType;
import com.quatelin.sochicompanion.models.DeviceType;
import com.quatelin.sochicompanion.models.Event;
import com.quatelin.sochicompanion.util.Ln;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A fragment that displays the actual data for a given event
 */
public abstract class DetailFragment extends SherlockFragment {

    public static final String FRAGMENT_TAG = "detail";
    public static final String ARG_EVENT = "event";

    public static DetailFragment newInstance(@Nonnull Event event, @Nullable Bundle intentExtras, DeviceType deviceType) {
        DetailFragment fragment = null;
        // Six card types are mapped here. Any other type leaves fragment null and reaches the
        // exception below.
        switch (event.type) {
            case FACTOID:
                fragment = new FactoidDetailFragment();
                break;
            case ATHLETE:
                fragment = new AthleteDetailFragment();
                break;
            case VIDEO:
                fragment = new VideoDetailFragment();
                break;
            case TRIVIUM:
                fragment = new TriviaDetailFragment();
                break;
            case POLL:
                fragment = new PollDetailFragment();
                break;
            case GALLERY:
                fragment = new GalleryDetailFragment();
                break;
        }

        if (fragment == null) {
            throw new RuntimeException(event.type + " not supported yet!");
        }

        // Intent extras are copied first and the event is stored afterwards, so an extra under the
        // key "event" is overwritten by the event itself.
        Bundle args = new Bundle();
        if (intentExtras != null) {
            args.putAll(intentExtras);
        }
        args.putSerializable(ARG_EVENT, event);
        fragment.setArguments(args);
        return fragment;
    }

    protected void loadAd(@Nonnull View rootView) {
        AdProvider adProvider = getAdProvider();
        ViewGroup adHolderView = (ViewGroup) rootView.findViewById(R.id.ad_holder);
        // Layouts without an ad_holder view are allowed; in that case the ad is skipped and a
        // debug message is logged.
        if (adHolderView != null) {
            insertAdView(adHolderView, adProvider);
        } else {
            Ln.d("No view with id ad_holder found in fragment; no ad will be loaded");
        }
    }

    /**
     * Insert the ad view into the container
     *
     * By default, this calls createAdView to get the ad and add it to the view heirarchy;
     * override it for custom styling or placement, or to load the ad into an existing view
     */
    protected void insertAdView(ViewGroup adHolderView, AdProvider adProvider) {
        View adView = adProvider.createAdView(getActivity(), "detail_card", AdType.MEDIUM_RECT);
        // The ad view is attached to the holder before requestAd is called on it.
        adHolderView.addView(adView);
        adProvider.requestAd(adView);
    }


    @Nonnull
    protected AdProvider getAdProvider() {
        // The provider is looked up from the host activity on each call, so the fragment must be
        // attached when this runs.
        SochiTimelineRequirements sochiTimelineRequirements = SochiTimelineRequirementsFetcher
                .getSochiTimelineRequirements(getActivity());
        return sochiTimelineRequirements.getAdProvider();
    }

    protected Event getEvent() {
        // Arguments are only set by newInstance. A fragment created any other way has no
        // arguments, and this call throws NullPointerException.
        return (Event) getArguments().getSerializable(ARG_EVENT);
    }

    protected Context getAppContext() {
        // Returns the application context, which is not tied to the activity's lifecycle.
        // getActivity must still be non-null when this is called.
        return getActivity().getApplicationContext();
    }
}
