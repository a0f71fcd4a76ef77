/*
 * Shows one event's detail screen. The static factory stores an Event in an Intent, and onCreate
 * reads it back to build a DetailFragment next to a headless RetainedFragment that supplies the
 * video player. On first creation both fragments are added in one transaction; after recreation
 * the retained fragment is found again by its tag. Home and back both call notifyVideoPlayerOfExit
 * before leaving, and getVideoPlayer passes the retained fragment's player to callers through
 * VideoPlayerProvider.
 */
package com.quatelin.sochicompanion.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.quatelin.sochicompanion.R;
import com.quatelin.sochicompanion.fragments.DetailFragment;
import com.quatelin.sochicompanion.fragments.RetainedFragment;
import com.quatelin.sochicompanion.integration.SochiTimelineRequirements;
import com.quatelin.sochicompanion.integration.SochiTimelineRequirementsFetcher;
import com.quatelin.sochicompanion.models.Event;
import com.quatelin.sochicompanion.video.VideoPlayer;
import com.quatelin.sochicompanion.video.VideoPlayerProvider;

public class DetailsActivity extends SherlockFragmentActivity implements VideoPlayerProvider {
    /**
     * Stores the event under EVENT_EXTRA, the key onCreate reads it from with
     * getSerializableExtra, so Event must be Serializable.
     */
    public static Intent getDetailIntent(Event event, Activity context) {
        Intent detailIntent = new Intent(context, DetailsActivity.class);
        detailIntent.putExtra(EVENT_EXTRA, event);
        return detailIntent;
    }

    public static final String FULLSCREEN_EXTRA = "fullscreen";
    public static final String EVENT_EXTRA = "event";

    private RetainedFragment videoPlayerFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched before the layout is set; only its device type is used, and only when the detail
        // fragment is first built.
        SochiTimelineRequirements sochiTimelineRequirements = SochiTimelineRequirementsFetcher.getSochiTimelineRequirements(this);
        setContentView(R.layout.activity_detail);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        final Intent intent = getIntent();
        final Event event = (Event) intent.getSerializableExtra(EVENT_EXTRA);

        final FragmentManager fm = getSupportFragmentManager();

        // A null bundle means first creation; otherwise the fragment manager restores both
        // fragments itself, and adding them again would create duplicates.
        if (savedInstanceState == null) {
            // Besides the event, the fragment gets the whole extras bundle, so it sees every extra
            // the caller put on the intent.
            Fragment detailFragment = DetailFragment.newInstance(event, intent.getExtras(),
                    sochiTimelineRequirements.getDeviceType());
            videoPlayerFragment = RetainedFragment.createPtcPlayer();
            fm.beginTransaction()
                    .add(videoPlayerFragment, "sochiRetainedFragment")
                    .add(R.id.detail_container, detailFragment, "detail")
                    .commit();
        } else {
            // The tag must match the one used in the add call above, or the field stays null.
            videoPlayerFragment = (RetainedFragment) fm
                    .findFragmentByTag("sochiRetainedFragment");
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final boolean RETURN;

        switch (item.getItemId()) {
            case android.R.id.home:
                // The player is notified before finish() so it is told that leaving was the user's
                // explicit choice.
                notifyVideoPlayerOfExit();
                finish();
                RETURN = true;
                break;
            default:
                RETURN = false;
                break;
        }
        // True only for the home button; false leaves other menu items to other handlers.
        return RETURN;
    }

    @Override
    public void onBackPressed() {
        notifyVideoPlayerOfExit();
        super.onBackPressed();
    }

    @Override
    public VideoPlayer getVideoPlayer() {
        return videoPlayerFragment.getVideoPlayer();
    }

    private void notifyVideoPlayerOfExit () {
        // Guards the case where the tag lookup in onCreate found no fragment.
        if (videoPlayerFragment != null) {
            videoPlayerFragment.getVideoPlayer().onExplicitlyExitedVideoPlayer();
        }
    }
}
