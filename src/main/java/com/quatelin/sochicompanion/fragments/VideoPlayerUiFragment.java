package com.quatelin.sochicompanion.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.adobe.mediacore.MediaPlayer;
import com.adobe.mediacore.MediaPlayerNotification;
import com.adobe.mediacore.timeline.Timeline;
import com.adobe.mediacore.timeline.TimelineMarker;
import com.adobe.mediacore.timeline.advertising.Ad;
import com.adobe.mediacore.timeline.advertising.AdBreak;
import com.adobe.mediacore.utils.TimeRange;
import com.quatelin.sochicompanion.R;
import com.quatelin.sochicompanion.integration.SochiTimelineRequirementsFetcher;
import com.quatelin.sochicompanion.text.CustomTypefaceRepository;
import com.quatelin.sochicompanion.util.Ln;
import com.quatelin.sochicompanion.video.AdOverlay;
import com.quatelin.sochicompanion.video.VideoPlayer;
import com.quatelin.sochicompanion.video.VideoPlayerErrorListener;
import com.quatelin.sochicompanion.video.VideoPlayerProvider;
import com.quatelin.sochicompanion.video.VideoPlayerUi;
import com.quatelin.sochicompanion.video.fullscreen.FullscreenHelper;
import com.quatelin.sochicompanion.views.MediaPlayerFrame;
import com.quatelin.sochicompanion.views.VideoSeekBar;
import com.squareup.picasso.Picasso;

import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * This fragment shows a preview of the video on screen and when played, embeds the VideoPlayer class retrieved from
 * the hosting activity. On tap of the video surface it animates in a control bar at the bottom
 * with play pause button, a seekbar, a timer, a total duration display, and a fullscreen switcher button. This control
 * bar hides automatically after 3 seconds.
 */
public class VideoPlayerUiFragment extends SherlockFragment implements VideoPlayerUi {

    public static final String FRAGMENT_TAG = "video_player_ui";

    public static final String ARG_URL = "url";

    public static final String ARG_PREVIEW_URL = "previewUrl";

    public static final String ARG_ATHLETE = "athlete";

    public static final String ARG_SPORT = "sport";

    public static final String ARG_TITLE = "title";

    public static final String ARG_PLAYER_TYPE = "type";

    public static final String ARG_ASSET_TRACKING_ID = "trackingAssetId";

    public static final String ARG_WIDTH = "width";

    public static final String ARG_HEIGHT = "height";

    private static final long CONTROLS_STAY_VISIBLE_DURATION = 3000;

    /**
     * Taps below this fraction of the view height toggle the controls.
     */
    private static final float CONTROL_BAR_RATIO = 0.8F;

    /**
     * Taps above this fraction of the view height toggle the controls.
     */
    private static final float ACTION_BAR_RATIO = 0.2F;

    private Timer controlsFadeoutTimer;

    private Typeface book;

    private TextView txtCurrentTime;

    private TextView txtTotalTime;

    private long position;

    private View controlBarView;

    private boolean controlsVisible;

    private ProgressBar loadingProgressBar;

    private ImageButton playPauseButton;

    private VideoPlayer videoPlayer;

    private ImageView fullscreenButton;

    private ImageView previewImage;

    private ImageView centralPlayButton;

    private VideoSeekBar seekBar;

    private Animation fadeOutAnimation;

    private Animation fadeInAnimation;

    private float seekBarStep;

    private boolean haveLoggedFirstVideoPlay = false;

    private Handler handler = new Handler();

    private VideoPlayerErrorListener customErrorListener = VideoPlayerErrorListener.NO_OP;

    private String athlete;

    private String trackingId;

    private String sport;

    private Boolean nativePlayer;

    private String title;

    private MediaPlayerFrame mediaPlayerFrame;

    private View mediaPlayerView;

    private AdOverlay adOverlay;

    private CustomTypefaceRepository typefaces;

    private FullscreenHelper fullscreenHelper;

    private TimeRange playbackRange;

    private TimeRange bufferedRange;

    private TimeRange seekableRange;

    private View rootView;

    public VideoPlayerUiFragment() {
        super();

        // no arguments are passed through the constructor; an empty bundle is set instead and filled up later
        setArguments(new Bundle());

        // Initialize ranges to a defined state since they will be null when there is nothing playing.
        clearRanges();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        typefaces = SochiTimelineRequirementsFetcher.getSochiTimelineRequirements(getActivity())
                .getCustomTypefaceRepository();
        book = typefaces.get("gotham_book");
    }

    /** {@inheritDoc} */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Fullscreen handling is required, and the lookup is given an error message. The error
        // listener below is optional and falls back to VideoPlayerErrorListener.NO_OP.
        FullscreenHelper.Provider fullscreenHelperProvider = ParentImplementationFinder.findImplementingParentFragmentOrActivity(
                FullscreenHelper.Provider.class, this, "Parent fragment or hosting activity of VideoPlayerUiFragment" +
                " should implement FullscreenHelper.Provider! If you don't wish to allow fullscreen switching, just " +
                "use NoSwitchingFullscreenHelper.");
        fullscreenHelper = fullscreenHelperProvider.getFullscreenHelper();

        VideoPlayerErrorListener.Provider errorlistenerProvider = ParentImplementationFinder
                .findImplementingParentFragmentOrActivity(VideoPlayerErrorListener.Provider.class, this);

        if (errorlistenerProvider != null) {
            customErrorListener = errorlistenerProvider.getVideoPlayerErrorListener();
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // All to do with video player initialization
        VideoPlayerProvider videoPlayerProvider = ParentImplementationFinder.findImplementingActivity(
                VideoPlayerProvider.class, this,
                "Activity hosting a VideoPlayerUiFragment must implement VideoPlayerProvider");
        VideoPlayer videoPlayer = videoPlayerProvider.getVideoPlayer();
        // init binds listeners to views found in onCreateView, which has already run by the time
        // onActivityCreated is called.
        init(videoPlayer);
    }

    /** {@inheritDoc} */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_videoplayer, container, false);
        findViews();

        txtCurrentTime.setTypeface(book);
        txtTotalTime.setTypeface(book);

        Context appContext = getActivity().getApplicationContext();
        assert appContext != null;
        fadeOutAnimation = AnimationUtils.loadAnimation(appContext, android.R.anim.fade_out);
        fadeInAnimation = AnimationUtils.loadAnimation(appContext, android.R.anim.fade_in);

        // if we already know what dimensions we want, restore them
        if (getArguments().containsKey(ARG_WIDTH) && getArguments().containsKey(ARG_HEIGHT)) {
            mediaPlayerFrame.setDimensions(getArguments().getInt(ARG_WIDTH),
                    getArguments().getInt(ARG_HEIGHT));
        }

        return rootView;
    }

    /** {@inheritDoc} */
    @Override
    public void onPause() {
        fullscreenHelper.onVideoPlayerUiPause();
        // Controls are hidden on pause so they do not reappear in the shown state on return.
        videoPlayer.onPause();
        hideControls();

        super.onPause();
    }

    /** {@inheritDoc} */
    @Override
    public void onResume() {
        super.onResume();
        videoPlayer.onResume();

        // detect the moment when the layout has become valid
        ViewTreeObserver vto = mediaPlayerFrame.getViewTreeObserver();
        if (vto != null) {
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    //noinspection deprecation
                    mediaPlayerFrame.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                    // now, after the layout has already changed, wait moment for the container view to finish the
                    // layout too
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The fragment may be paused during the 500 ms wait, in which case no
                            // size update is requested.
                            if (!isResumed() || videoPlayer == null) {
                                return;
                            }

                            videoPlayer.requestSizeUpdate();
                        }
                    }, 500 /* ms */);
                }
            });
        }

        fullscreenHelper.onVideoPlayerUiResume();
    }

    /** Finish all the initialization to do with video player and this fragment. */
    private void init(@Nonnull VideoPlayer videoPlayer) {
        this.videoPlayer = videoPlayer;

        // Grab video information from the arguments
        final String url = getArguments().getString(ARG_URL);
        final String previewUrl = getArguments().getString(ARG_PREVIEW_URL);
        athlete = getArguments().getString(ARG_ATHLETE);
        sport = getArguments().getString(ARG_SPORT);
        title = getArguments().getString(ARG_TITLE);
        trackingId = getArguments().getString(ARG_ASSET_TRACKING_ID);
        // A missing flag reads as false, which reports the player type as "NewsResults".
        nativePlayer = getArguments().getBoolean(ARG_PLAYER_TYPE);

        videoPlayer.setVideoDetails(url, previewUrl);
        videoPlayer.setMetadata(athlete, sport, title, trackingId, getPlayerType());

        mediaPlayerFrame.setOnTouchListener(userActionEventListener);

        // Change max of the seek bar from the default 100 to the custom len (1000)
        seekBar.setMax(SEEK_BAR_MAX_LEN);

        // Bind the play/pause button
        PlayPauseClickListener playPauseClickListener = new PlayPauseClickListener();
        playPauseButton.setOnClickListener(playPauseClickListener);
        txtCurrentTime.setOnClickListener(playPauseClickListener);

        // Bind the play video button
        previewImage.setOnClickListener(new PreviewImageClickListener());

        // Bind the seek bar
        seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener());

        // Bind the fullscreen button
        if (fullscreenHelper.isSwitchable()) {
            FullscreenClickListener fullscreenClickListener = new FullscreenClickListener();
            fullscreenButton.setOnClickListener(fullscreenClickListener);
            txtTotalTime.setOnClickListener(fullscreenClickListener);
        } else {
            fullscreenButton.setVisibility(View.GONE);
        }

        hideControls();

        // Attached only after every listener is bound, so callbacks from the player find a fully
        // wired UI.
        videoPlayer.attachUi(this);

        // Picks up an ad break that was already running before this UI was attached.
        seekBar.setAdvertPlaying(videoPlayer.isOnAdBreak());
    }

    private void findViews() {
        // Grab the views
        mediaPlayerFrame = (MediaPlayerFrame) rootView.findViewById(R.id.media_player_frame);
        previewImage = (ImageView) rootView.findViewById(R.id.video_preview_image);
        loadingProgressBar = (ProgressBar) rootView.findViewById(R.id.video_player_loading);
        centralPlayButton = (ImageView) rootView.findViewById(R.id.video_player_icon);
        adOverlay = new AdOverlay((ViewGroup) rootView.findViewById(R.id.ad_overlay));
        controlBarView = rootView.findViewById(R.id.video_player_controlbar);
        playPauseButton = (ImageButton) controlBarView.findViewById(R.id.video_player_play);
        fullscreenButton = (ImageView) controlBarView.findViewById(R.id.video_player_fullscreen);
        txtCurrentTime = (TextView) controlBarView.findViewById(R.id.video_player_timer);
        txtTotalTime = (TextView) controlBarView.findViewById(R.id.video_player_total);
        seekBar = (VideoSeekBar) controlBarView.findViewById(R.id.video_player_seekbar);
    }

    @Override
    public void initForNoMedia() {
        clearRanges();
        setControlBarVisible(false);
    }

    protected void clearRanges() {
        playbackRange = TimeRange.createRange(0, 0);
        bufferedRange = TimeRange.createRange(0, 0);
        seekableRange = TimeRange.createRange(0, 0);
    }

    @Override
    public void addMediaPlayerView(View playerView) {
        this.mediaPlayerView = playerView;
        ViewGroup.LayoutParams rules = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        mediaPlayerView.setLayoutParams(rules);
        mediaPlayerFrame.addView(playerView);
        // Uses the same listener as the frame, so taps on the video surface itself also toggle the
        // controls.
        playerView.setOnTouchListener(userActionEventListener);
    }

    @Override
    public void setControlBarVisible(boolean visible) {
        // INVISIBLE keeps the bar's layout space, unlike the GONE used for the preview and the
        // loading indicator.
        setViewVisible(controlBarView, visible);
    }

    @Override
    public void setSeekBarProgress(int progress) {
        seekBar.setProgress(progress);
    }

    @Override
    public void setScrubbingAllowed(boolean allowed) {
        seekBar.setScrubbingAllowed(allowed);
    }

    @Override
    public void loadPreviewImage(String previewUrl) {
        Picasso.with(getActivity()).load(previewUrl).into(previewImage);
    }

    @Override
    public void setPreviewVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        centralPlayButton.setVisibility(visibility);
        previewImage.setVisibility(visibility);
    }

    private void startFadeOutTimer() {
        // A cancelled java.util.Timer cannot schedule again, so every start creates a new one.
        controlsFadeoutTimer = new Timer();
        controlsFadeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the Timer's own thread, so hiding is posted back through
                // the handler instead of touching views here.
                hideControlsFromAnyThread();
            }
        }, CONTROLS_STAY_VISIBLE_DURATION);
    }

    private void stopFadeOutTimer() {
        if (controlsFadeoutTimer != null) {
            controlsFadeoutTimer.cancel();
        }
    }

    @Override
    public void hideControls() {
        // The timer can fire after the fragment has left its activity. The activity check skips
        // the animation then. The flag keeps a repeated hide from replaying the fade.
        if (controlsVisible && getActivity() != null) {
            // Cancels a fade still in progress so the new one starts from a known state.
            controlBarView.clearAnimation();
            controlBarView.startAnimation(fadeOutAnimation);
            controlBarView.setVisibility(View.INVISIBLE);
            controlsVisible = false;
        }
    }

    @Override
    public void hideControlsFromAnyThread() {
        // The handler is created with the fragment, so the runnable runs on the looper of the
        // thread that constructed the fragment.
        handler.post(new Runnable() {
            @Override
            public void run() {
                hideControls();
            }
        });
    }

    @Override
    public void showControls() {
        if (!controlsVisible) {
            controlBarView.clearAnimation();
            controlBarView.startAnimation(fadeInAnimation);
            controlBarView.setVisibility(View.VISIBLE);
            controlsVisible = true;
        }

        // Restarting on every call counts the 3 s from the latest show, not the first.
        stopFadeOutTimer();
        startFadeOutTimer();
    }

    public void toggleControlsShown() {
        if (controlsVisible) {
            hideControls();
        } else {
            showControls();
        }
    }

    @Override
    public void setSeekbarRange(int start, int end, VideoSeekBar.RangeType type) {
        seekBar.setRange(start, end, type);
    }

    /** {@inheritDoc} */
    @Override
    public void updateTimeline(@Nullable Timeline<TimelineMarker> timeline) {
        // clear the markers that are already on the timeline, before we apply the new ones. Otherwise, we'd end up
        // with duplicates, if the timeline is grown by formats such as VMAP and this gets called again.
        seekBar.getAdMarkerHolder().clear();

        // Marker positions use the playback range current at this call. With a null timeline the
        // holder is just left empty.
        if (timeline != null) {
            Iterator<TimelineMarker> it = timeline.timelineMarkers();
            while (it.hasNext()) {
                TimelineMarker timelineMarker = it.next();
                VideoSeekBar.Marker marker = VideoSeekBar.Marker.createMarker(timelineMarker.getTime(),
                        timelineMarker.getDuration(),
                        playbackRange.getBegin(), playbackRange.getDuration(), seekBar.getMax());
                try {
                    //noinspection unchecked
                    seekBar.getAdMarkerHolder().addMarker(marker);
                } catch (IllegalArgumentException e) {
                    Ln.w("IllegalArgumentException adding marker: %s", e.getMessage());
                }
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public void addOpportunity(long start, long duration, TimeRange timeline) {
        VideoSeekBar.Marker marker = VideoSeekBar.Marker.createMarker(start, duration, timeline.getBegin(),
                timeline.getDuration(), seekBar.getMax());
        try {
            //noinspection unchecked
            seekBar.getCueMarkerHolder().addMarker(marker);
        } catch (IllegalArgumentException e) {
            Ln.w(e, "IllegalArgumentException adding opportunity");
        }
    }

    /** @return 'Primetime' or 'NewsResults' + 'fullscreen' or 'inscreen'. Primarily for use in analytics. */
    private String getPlayerType() {
        // E.g. "Primetime:fullscreen". The fullscreen part reflects the state at the moment init
        // runs.
        StringBuilder buf = new StringBuilder();
        buf.append(nativePlayer != null && nativePlayer ? "Primetime" : "NewsResults");
        buf.append(":");
        buf.append(fullscreenHelper.isFullscreen() ? "fullscreen" : "inscreen");

        return buf.toString();
    }

    /** {@inheritDoc} */
    @Override
    public void updateSeekBarMarkers() {
        // Both holders are always updated. A single redraw covers whichever of them has markers.
        boolean redrawMarkers = updateSeekBarMarkers(seekBar.getAdMarkerHolder());

        // Ensure cue markers are updated before redrawing seek bar
        boolean redrawCueMarkers = updateSeekBarMarkers(seekBar.getCueMarkerHolder());

        if (redrawCueMarkers || redrawMarkers) {
            seekBar.invalidate();
        }
    }

    /**
     * Update and clean up markers in the provided marker holder. Markers that end before the start of the playback
     * range are removed from the marker holder.
     * @param holder the marker holder to update.
     * @return true if the marker holder contains any markers.
     */
    private boolean updateSeekBarMarkers(VideoSeekBar.MarkerHolder holder) {
        boolean updatedMarkers = false;
        final List<VideoSeekBar.Marker> markers = holder.getMarkers();

        // Returns true whenever the holder has any markers, even if none of them changed, so the
        // seek bar is redrawn in that case too.
        if (markers != null && markers.size() != 0) {
            updatedMarkers = true;

            // Counts down from the last index, so a removal at i cannot shift any index still to
            // be visited.
            for (int i = markers.size() - 1; i >= 0; i--) {
                VideoSeekBar.Marker marker = markers.get(i);
                long markerStart = marker.getTime();
                long markerEnd = marker.getTime() + marker.getDuration();

                // Check if the total range contains the marker
                if (playbackRange.contains(markerStart) || playbackRange.contains(markerEnd)) {
                    // Perform some calculations on the marker(s) that are currently on the timeline.
                    int startPoint = (int) ((markerStart - playbackRange.getBegin()) / (float) playbackRange
                            .getDuration() * seekBar.getMax());
                    int endPoint =
                            (int) (startPoint + ((float) marker.getDuration() / (float) playbackRange.getDuration())
                                    * seekBar.getMax());

                    // Check to see if the marker has already begun and set the start of the marker to 0.
                    if (startPoint < 0 && endPoint < seekBar.getMax()) {
                        startPoint = 0;
                    }
                    // Check to see if the marker's end point is passed the end of the timeline and set the end of the
                    // marker to the max.
                    else if (endPoint > seekBar.getMax()) {
                        endPoint = seekBar.getMax();
                    }

                    // Check to see if the end point of the marker is <= to 0 and remove the marker if it is.
                    if (endPoint <= 0) {
                        holder.removeMarker(marker);
                    } else {
                        // Update the marker.
                        marker.updateMarker(startPoint, endPoint);
                    }
                } else if (markerEnd < playbackRange.getBegin()) {
                    holder.removeMarker(marker);
                }
            }
        }

        return updatedMarkers;
    }

    /** {@inheritDoc} */
    @Override
    public void onPlaybackStateChanged(MediaPlayer.PlayerState state) {
        // While paused the play button is shown, otherwise the pause button.
        if (state == MediaPlayer.PlayerState.PAUSED) {
            showPlayButton();
        } else {
            showPauseButton();
        }

        // Show the loading view for all these states
        final boolean isLoading = state == MediaPlayer.PlayerState.INITIALIZING ||
                state == MediaPlayer.PlayerState.INITIALIZED || state == MediaPlayer.PlayerState.PREPARING ||
                state == MediaPlayer.PlayerState.PREPARED;

        final boolean finished = state == MediaPlayer.PlayerState.COMPLETE ||
                state == MediaPlayer.PlayerState.ERROR;

        setBufferingShown(isLoading);
        setPreviewVisible(finished);
    }

    private int toSeconds(long milliseconds) {
        milliseconds = milliseconds % MS_IN_SECOND >= MS_DELTA ? milliseconds + MS_DELTA : milliseconds;
        return (int) milliseconds / MS_IN_SECOND;
    }

    private void setViewVisibleOrGone(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setViewVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /** Set whether the circular loading indicator is to be visible. */
    @Override
    public void setBufferingShown(boolean show) {
        setViewVisibleOrGone(loadingProgressBar, show);
    }

    @Override
    public synchronized void setPosition(long positionMs) {
        // Locks on the same object as setPlaybackRange, so the range and its step are always read
        // as a matching pair.
        synchronized (videoPlayer) {
            // Position is kept relative to the start of the playback range. With duration 600,000
            // and max 1000, each progress unit is 600 ms, so 30,000 ms past the start gives
            // progress 50. Before any range is set the step is 0 and the progress stays 0.
            this.position = positionMs - playbackRange.getBegin();
            updateTimeDisplay();
            setSeekBarProgress(seekBarStep != 0 ? (int) (position / seekBarStep) : 0);
        }
    }

    @Override
    public void updateTimeDisplay() {
        // The displayed current time is absolute. The total is the range end, not its length:
        // begin 60,000 and end 660,000 show "11:00".
        long current = position + playbackRange.getBegin();
        long total = playbackRange.getEnd();
        updateTimeDisplay(current, total);
    }

    @Override
    public void updateTimeDisplay(long current, long total) {
        txtCurrentTime.setText(timeStampToText(current));
        txtTotalTime.setText(timeStampToText(total));
    }

    private void showPlayButton() {
        playPauseButton.setImageResource(R.drawable.play);
    }

    private void showPauseButton() {
        playPauseButton.setImageResource(R.drawable.pause);
    }
    
    /**
     * Rounds to the nearest second before splitting, so 1499 ms shows as "00:01" and 1500 ms as
     * "00:02". For example, 3,661,700 ms becomes 3,662,200 and prints as "01:01:02". The hours
     * part appears only when it is above zero.
     */
    private String timeStampToText(long timeStamp) {
        // we will probably lose some precision, but in time*text we don't need more than 1s accuracy
        timeStamp = timeStamp % MS_IN_SECOND >= MS_DELTA ? timeStamp + MS_DELTA : timeStamp;

        long hours = timeStamp / MS_IN_HOUR;
        timeStamp -= hours * MS_IN_HOUR;
        long minutes = timeStamp / MS_IN_MINUTE;
        timeStamp -= minutes * MS_IN_MINUTE;
        long seconds = timeStamp / MS_IN_SECOND;

        StringBuilder outputBuilder = new StringBuilder();

        if (hours > 0) {
            outputBuilder.append(leadingZero(hours)).append(":");
        }

        outputBuilder.append(leadingZero(minutes)).append(":").append(leadingZero(seconds));

        return outputBuilder.toString();
    }

    private String leadingZero(long number) {
        return (number < 10 ? "0" + number : "" + number);
    }


    /** @see com.quatelin.sochicompanion.video.VideoPlayerUi#setPlaybackRange(com.adobe.mediacore.utils.TimeRange) */
    @Override
    public void setPlaybackRange(TimeRange timeRange) {
        synchronized (videoPlayer) {
            // A zero duration would make seekBarStep 0, and the range and position conversions
            // divide by it.
            if (timeRange.getDuration() == 0) {
                // cannot seek on a movie with 0 duration
                throw new IllegalArgumentException("Playback duration cannot be 0.");
            }

            playbackRange = timeRange;
            // Milliseconds per seek bar unit, e.g. 600,000 ms over 1000 units gives 600.
            seekBarStep = (float) playbackRange.getDuration() / seekBar.getMax();
        }
    }

    @Override
    public void setBufferedRange(TimeRange loadRange) {
        // If the load range is invalid then set buffered range to 0
        if (loadRange == null || playbackRange.getDuration() == 0) {
            setSeekbarRange(0, 0, VideoSeekBar.RangeType.BUFFER);
        } else {
            // Store this for future reference.
            bufferedRange = loadRange;

            // The segment is within the valid range so calculate and set the percentage.
            float endPercent = (bufferedRange.getEnd() - playbackRange.getBegin()) / seekBarStep;
            float startPercent = (bufferedRange.getBegin() - playbackRange.getBegin()) / seekBarStep;
            setSeekbarRange((int) startPercent, (int) endPercent, VideoSeekBar.RangeType.BUFFER);
        }
    }

    @Override
    public void setSeekableRange(TimeRange seekRange) {
        // Same guard as setBufferedRange: no usable step exists until a non-zero playback range
        // has been set.
        if (seekRange == null || playbackRange.getDuration() == 0) {
            setSeekbarRange(0, 0, VideoSeekBar.RangeType.SEEK);
        } else {
            seekableRange = seekRange;

            // The playableRange is within the valid range, so calculate and set the percentage.
            float endPercent = (seekableRange.getEnd() - playbackRange.getBegin()) / seekBarStep;
            float startPercent = (seekableRange.getBegin() - playbackRange.getBegin()) / seekBarStep;
            setSeekbarRange((int) startPercent, (int) endPercent, VideoSeekBar.RangeType.SEEK);
        }
    }

    @Override
    public void onAdBreakStart(AdBreak adBreak) {
        seekBar.setAdvertPlaying(true);
        adOverlay.onAdBreakStart(adBreak);
    }

    @Override
    public void onAdStart(AdBreak adBreak, Ad ad) {
        adOverlay.onAdStart(adBreak, ad);
    }

    @Override
    public void onAdComplete(AdBreak adBreak, Ad ad) {
        adOverlay.onAdComplete(adBreak, ad);
    }

    @Override
    public void onAdBreakComplete(AdBreak adBreak) {
        haveLoggedFirstVideoPlay = true;
        seekBar.setAdvertPlaying(false);
        adOverlay.onAdBreakComplete(adBreak);
    }

    @Override
    public void onAdProgress(AdBreak adBreak, Ad ad, int progress) {
        adOverlay.onAdProgress(adBreak, ad, progress);
    }

    /**
     * Changes size of the mediaplayer view according to the movie size. The movie size comes from the SDK, the
     * container size is queried from this fragment's root view and logged.
     */
    @Override
    public void onSizeAvailable(long movieWidth, long movieHeight) {
        // The movie size can arrive before addMediaPlayerView has supplied a view. In that case
        // nothing is resized.
        if (mediaPlayerView == null) {
            Ln.w("#setPlayerViewSize Unable to find player view.");
            return;
        }

        Ln.d("#setPlayerViewSize Original movie size: %dx%d", movieWidth, movieHeight);

        // here we find out what size our root layout is
        int containerWidth = rootView.getWidth();
        int containerHeight = rootView.getHeight();
        Ln.d("Fragment size: %dx%d", containerWidth, containerHeight);

        mediaPlayerFrame.setDimensions(movieWidth, movieHeight);
        // Layout happens later, so the measured size logged below may still be that of the
        // previous layout.
        mediaPlayerFrame.requestLayout();

        Ln.d("Player frame size: %dx%d", mediaPlayerFrame.getMeasuredWidth(), mediaPlayerFrame.getMeasuredHeight());
    }

    @Override
    public void onVideoPlayerError(MediaPlayerNotification notification) {
        customErrorListener.onVideoPlayerError(notification);
    }

    public void setVideoDetails(String movieUrl, String previewUrl, String sport, String athlete, String title, String trackingAssetId,
                                boolean nativePlayer) {
        getArguments().putString(ARG_URL, movieUrl);
        getArguments().putString(ARG_PREVIEW_URL, previewUrl);
        getArguments().putString(ARG_SPORT, sport);
        getArguments().putString(ARG_TITLE, title);
        getArguments().putString(ARG_ATHLETE, athlete);
        getArguments().putBoolean(ARG_PLAYER_TYPE, nativePlayer);
        getArguments().putString(ARG_ASSET_TRACKING_ID, trackingAssetId);
    }

    public void setPreviewImageSize(int width, int height) {
        getArguments().putInt(ARG_WIDTH, width);
        getArguments().putInt(ARG_HEIGHT, height);
    }

    /** Toggles the control bar when the middle part of the video surface is tapped. */
    private final View.OnTouchListener userActionEventListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:

                    // Only a release in the middle band toggles the controls. On a 400 px view,
                    // y=100 (0.25) toggles and y=350 (0.875) does not. The top and bottom 20% are
                    // left out.
                    float touchYRatio = event.getY() / view.getHeight();
                    if (touchYRatio > ACTION_BAR_RATIO && touchYRatio < CONTROL_BAR_RATIO) {
                        toggleControlsShown();
                    }

                    break;
            }
            // Consumes every event, including ACTION_DOWN. Without that, Android would not deliver
            // the matching ACTION_UP to this listener.
            return true;
        }
    };

    private class PlayPauseClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            videoPlayer.togglePlayPause();
        }
    }

    private class FullscreenClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            fullscreenHelper.toggleFullscreen();
        }
    }

    private class PreviewImageClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            videoPlayer.beginPlay();
        }
    }

    private class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Progress set from code (setPosition) arrives with fromUser false. Ignoring it avoids
            // feeding the bar's own updates back into the position.
            if (fromUser) {
                setPosition((long) (progress * seekBarStep) + playbackRange.getBegin());
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // don't hide controls during seeking
            stopFadeOutTimer();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Clamped to the range length. At progress 1000 with a step of 600 this gives 600,000
            // ms.
            long seekLocation = Math.min(Math.round(seekBar.getProgress() * seekBarStep), playbackRange.getDuration());

            // Only do the seek if it's within the range of what's seekable.
            if (seekableRange.contains(playbackRange.getBegin() + seekLocation)) {
                videoPlayer.seek(playbackRange.getBegin() + seekLocation);
            }
            // Restarts the hide timer that onStartTrackingTouch stopped.
            startFadeOutTimer();
        }
    }

    /* threshold above which the milliseconds are rounded up to the next second */
    private static final int MS_DELTA = 500;

    private static final int MS_IN_HOUR = 3600000;

    private static final int MS_IN_MINUTE = 60000;

    private static final int MS_IN_SECOND = 1000;

    /**
     * The seek bar range. Each unit is the playback duration divided by 1000.
     */
    private static final int SEEK_BAR_MAX_LEN = 1000;
}
