/*
 * Plays one video full screen in landscape with the action bar hidden. Static factories store the
 * video's URLs, labels, tracking id and a PTC flag as extras. onCreate reads these back: section
 * and asset ids go to a headless RetainedFragment as arguments, and the rest go to a
 * VideoPlayerUiFragment. Both fragments are added in one transaction on first creation, and only
 * the retained one is looked up by tag after recreation. The activity also gives its fragments a
 * fixed fullscreen helper and an error listener that toasts and then closes the screen, and it
 * notifies the player before leaving by home or back.
 */
package com.quatelin.sochicompanion.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.adobe.mediacore.MediaPlayerNotification;
import com.quatelin.sochicompanion.R;
import com.quatelin.sochicompanion.fragments.RetainedFragment;
import com.quatelin.sochicompanion.fragments.VideoPlayerUiFragment;
import com.quatelin.sochicompanion.integration.SochiTimelineRequirementsFetcher;
import com.quatelin.sochicompanion.video.ToastVideoPlayerErrorListener;
import com.quatelin.sochicompanion.video.VideoPlayer;
import com.quatelin.sochicompanion.video.VideoPlayerErrorListener;
import com.quatelin.sochicompanion.video.VideoPlayerProvider;
import com.quatelin.sochicompanion.video.fullscreen.FullscreenHelper;
import com.quatelin.sochicompanion.video.fullscreen.NoSwitchingFullscreenHelper;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class FullscreenVideoActivity extends SherlockFragmentActivity implements VideoPlayerProvider, FullscreenHelper.Provider, VideoPlayerErrorListener.Provider {
    public static final String EXTRA_VIDEO_URL = "video_url";
    public static final String EXTRA_PREVIEW_URL = "preview_url";
    public static final String EXTRA_CLIP_ATTRIBUTES = "clipAttributes";
    public static final String EXTRA_AD_CLIP_ATTRIBUTES = "adClipAttributes";
    /**
     * The key is "type", but the extra holds a boolean that marks a PTC video.
     */
    public static final String EXTRA_PTC = "type";
    public static final String EXTRA_ATHLETE = "athlete";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_SPORT = "sport";
    /**
     * Neither factory here sets this extra, so the section id is null unless the caller adds it.
     */
    public static final String EXTRA_SECTION_ID = "section_id";
    public static final String EXTRA_ASSET_ID = "asset_id";

    private RetainedFragment videoPlayerFragment;
    /**
     * Built once per activity instance with true; getFullscreenHelper returns this same object on
     * every call.
     */
    private FullscreenHelper fullscreenHelper = new NoSwitchingFullscreenHelper(true);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action bar is hidden before the layout is inflated, and orientation is forced to
        // landscape next.
        SochiTimelineRequirementsFetcher.getSochiTimelineRequirements(this)
                .setActionBarVisible(this, false);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.activity_detail);

        String videoUrl = getIntent().getStringExtra(EXTRA_VIDEO_URL);
        String previewUrl = getIntent().getStringExtra(EXTRA_PREVIEW_URL);
        String sport = getIntent().getStringExtra(EXTRA_SPORT);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        String athlete = getIntent().getStringExtra(EXTRA_ATHLETE);
        // Defaults to false when absent, which is the case for intents from createIntentFor.
        Boolean PTC = getIntent().getBooleanExtra(EXTRA_PTC, false);
        // A missing string extra yields null, which is copied into the arguments bundle as is.
        String section = getIntent().getStringExtra(EXTRA_SECTION_ID);
        String assetId = getIntent().getStringExtra(EXTRA_ASSET_ID);

        final FragmentManager fm = getSupportFragmentManager();

        if (savedInstanceState == null) {
            videoPlayerFragment = new RetainedFragment();
            Bundle arguments = new Bundle();
            // Only the section and asset ids go to the retained fragment; every other detail goes
            // to the UI fragment through setVideoDetails.
            arguments.putString("sectionId", section);
            arguments.putString("assetId", assetId);
            videoPlayerFragment.setArguments(arguments);
            VideoPlayerUiFragment detailFragment = new VideoPlayerUiFragment();
            detailFragment.setVideoDetails(videoUrl, previewUrl, sport, athlete, title, assetId, PTC);

            fm.beginTransaction()
                    .add(videoPlayerFragment, "sochiRetainedFragment")
                    .add(R.id.detail_container, detailFragment, "detail")
                    .commit();
        } else {
            videoPlayerFragment = (RetainedFragment) fm
                    .findFragmentByTag("sochiRetainedFragment");
        }
    }

    @Override
    public VideoPlayer getVideoPlayer() {
        // Looks the fragment up by tag on each call rather than using the field set in onCreate;
        // the tag matches the one used there.
        RetainedFragment fragment = (RetainedFragment) getSupportFragmentManager()
                .findFragmentByTag("sochiRetainedFragment");
        return fragment.getVideoPlayer();
    }

    public static Intent createIntentFor (
            @Nonnull Context context,
            @Nonnull String url,
            @Nonnull String previewUrl,
            @Nonnull String sport,
            @Nonnull String athlete,
            @Nonnull String title,
            @Nullable String trackingId
    ) {
        Intent i = new Intent(context, FullscreenVideoActivity.class);
        i.putExtra(EXTRA_VIDEO_URL, url);
        i.putExtra(EXTRA_ATHLETE, athlete);
        i.putExtra(EXTRA_TITLE, title);
        i.putExtra(EXTRA_SPORT, sport);
        // trackingId may be null. The section id and PTC flag are not set here, so onCreate reads
        // null and false for them.
        i.putExtra(EXTRA_ASSET_ID, trackingId);
        i.putExtra(EXTRA_PREVIEW_URL, previewUrl);
        return i;
    }

    public static Intent createPtcIntentFor (
            @Nonnull Context context,
            @Nonnull String url,
            @Nonnull String previewUrl,
            @Nonnull String sport,
            @Nonnull String athlete,
            @Nonnull String title
    ) {
        // Every PTC intent uses the same fixed tracking id. For example, the result has the same
        // extras as createIntentFor, with asset_id set to that string and type set to true.
        Intent i = createIntentFor(context, url, previewUrl, sport, athlete, title, "2014_olympics_top_moments_app_asset");
        // getBooleanExtra in onCreate reads this back as true.
        i.putExtra(EXTRA_PTC, new Boolean(true));
        return i;
    }

    @Override
    public FullscreenHelper getFullscreenHelper() {
        return fullscreenHelper;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final boolean RETURN;

        switch (item.getItemId()) {
            case android.R.id.home:
                notifyVideoPlayerOfExit();
                finish();
                RETURN = true;
                break;
            default:
                RETURN = false;
                break;
        }
        return RETURN;
    }

    @Override
    public void onBackPressed() {
        notifyVideoPlayerOfExit();
        super.onBackPressed();
    }

    private void notifyVideoPlayerOfExit () {
        // Same null guard as in DetailsActivity, for when the retained fragment was not found
        // after recreation.
        if (videoPlayerFragment != null) {
            videoPlayerFragment.getVideoPlayer().onExplicitlyExitedVideoPlayer();
        }
    }

    @Override
    public VideoPlayerErrorListener getVideoPlayerErrorListener() {
        // Builds a new listener on each call. On an error, super shows the toast first, then the
        // activity finishes, so a failed video closes the screen.
        return new ToastVideoPlayerErrorListener(this, getString(R.string.video_play_error)) {

            @Override
            public void onVideoPlayerError(MediaPlayerNotification videoPlayerError) {
                super.onVideoPlayerError(videoPlayerError);
                FullscreenVideoActivity.this.finish();
            }
        };
    }
}
