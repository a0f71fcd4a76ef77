/*
 * Wraps the media player library's player for the app's video screen. It creates the player,
 * listens to its playback, ad and QOS callbacks, and turns them into UI updates, event-notifier
 * calls, tracking calls and a per-clip seconds counter. Public play, pause and seek calls become
 * ControlBarEvent objects and are dispatched to controlBarEventListeners. Until the player reaches
 * PREPARED, only the latest command is held, and onPrepared replays it. The callbacks keep
 * lastKnownStatus, currentClip, the ad-break flags and the playlist up to date, and the command
 * and scrubbing rules read them. attachUi creates the player, beginPlay loads the url, and
 * tearDown releases the player and resets state.
 */
package com.quatelin.sochicompanion.video;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.adobe.mediacore.AdvertisingFactory;
import com.adobe.mediacore.DefaultMediaPlayer;
import com.adobe.mediacore.MediaPlayer;
import com.adobe.mediacore.MediaPlayerItem;
import com.adobe.mediacore.MediaPlayerNotification;
import com.adobe.mediacore.MediaPlayerView;
import com.adobe.mediacore.MediaResource;
import com.adobe.mediacore.PlacementOpportunityDetector;
import com.adobe.mediacore.metadata.DefaultMetadataKeys;
import com.adobe.mediacore.metadata.Metadata;
import com.adobe.mediacore.metadata.TimedMetadata;
import com.adobe.mediacore.qos.LoadInfo;
import com.adobe.mediacore.timeline.PlacementOpportunity;
import com.adobe.mediacore.timeline.Timeline;
import com.adobe.mediacore.timeline.TimelineMarker;
import com.adobe.mediacore.timeline.advertising.Ad;
import com.adobe.mediacore.timeline.advertising.AdBreak;
import com.adobe.mediacore.timeline.advertising.AdBreakPolicySelector;
import com.adobe.mediacore.timeline.advertising.AdClick;
import com.adobe.mediacore.timeline.advertising.ContentResolver;
import com.adobe.mediacore.timeline.advertising.ContentTracker;
import com.adobe.mediacore.timeline.advertising.MetadataResolver;
import com.adobe.mediacore.timeline.advertising.auditude.AuditudeResolver;
import com.quatelin.sochicompanion.ads.AdOpportunityPlacementDetector;
import com.quatelin.sochicompanion.ads.CustomAdBreakPolicyDetector;
import com.quatelin.sochicompanion.util.Clock;
import com.quatelin.sochicompanion.util.Ln;
import com.quatelin.sochicompanion.util.Omniture;

import java.util.ArrayList;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class DefaultVideoPlayer implements VideoPlayer {
    @Nonnull
    private final Context appContext;
    @Nullable private String previewUrl;
    @Nullable private String url;
    /**
     * Last video size sent to the UI; 0 means unknown, and requestSizeUpdate only re-sends when
     * both sides are above 0.
     */
    private long savedMovieWidth;
    private long savedMovieHeight;
    /**
     * Position captured in onPause; runLastIgnoredCommand checks it against the seekable range
     * before resuming a held PLAY.
     */
    private long lastKnownTime;
    /**
     * Set by the PREPARED state and cleared by resetState; while false, control commands are held
     * instead of sent to the player.
     */
    private boolean isPrepared = false;
    /**
     * Url last given to the player; beginPlay compares it with url so it does not reload the same
     * stream.
     */
    private String preparedUrl;
    /**
     * onAdBreak and firstAdFinished feed isScrubbingAllowed; firstAdFinished stays true until
     * resetState, even across later ad breaks.
     */
    private boolean onAdBreak;
    private boolean firstAdFinished;
    /**
     * seeking runs from onSeekStart to onSeekComplete; seekingTo holds the last SEEK target so an
     * ending ad break can resume at the clip the user asked for.
     */
    private boolean seeking;
    private long seekingTo;
    private String PLAYBACK_CLOCK = "playbackClock";
    /**
     * Last state reported to onStateChanged; isPlaying, the PLAY handling and the status passed to
     * eventNotifier all read this instead of asking the player.
     */
    private MediaPlayer.PlayerState lastKnownStatus = MediaPlayer.PlayerState.IDLE;
    private boolean allowScrubbingOnFirstPrerollPlay = false;
    private boolean allowScrubbingBetweenClips = false;

    @Nonnull
    private MediaPlayer mediaPlayer = NullMediaPlayer.NO_OP;
    @Nonnull
    private Playlist playlist = new Playlist();
    @Nonnull
    private final VideoPlayerEventNotifier eventNotifier = new VideoPlayerEventNotifier();
    @Nonnull
    private final Clock playbackClock = new Clock(PLAYBACK_CLOCK, 1000);
    @Nonnull
    private final ArrayList<ControlBarEventListener> controlBarEventListeners = new ArrayList<>();
    @Nonnull
    private VideoPlayerUi ui = VideoPlayerUi.NO_OP;
    @Nonnull
    private final Handler mainThreadHandler;
    @Nonnull
    private final MetadataCreator metadataCreator;
    /**
     * Seconds counted by clipTimeRunnable for the current clip or ad break and passed to the
     * end-tracking calls.
     */
    private int clipTimeInSeconds = 0;
    private String athlete;
    private String sport;
    private String title;
    private String trackingId;
    private String playerType;

    @Nullable
    private Clip currentClip;
    /**
     * Created with no Looper argument, so it runs clipTimeRunnable on the thread that constructed
     * this object.
     */
    private Handler clipTimeHandler = new Handler();
    /**
     * Set when onPause stops a playing video, so that onResume restarts only the playback it
     * interrupted.
     */
    private boolean pausedByFragmentPause;
    
    /**
     * Each run adds one second and schedules itself again 1000 ms later, so after 30 seconds of
     * play the count is 30, until the callbacks are removed.
     */
    private Runnable clipTimeRunnable = new Runnable() {
        @Override
        public void run() {
            clipTimeInSeconds += 1;
            clipTimeHandler.postDelayed(this, 1000);
        }
    };
    
    /**
     * Several paths call this: PLAYING, buffer end and switching to a non-advert clip. Without the
     * removal, each call would add another chain, and the count would rise by two or more per
     * second.
     */
    private void startClipTimer() {
        // keep a single tick chain running
        clipTimeHandler.removeCallbacks(clipTimeRunnable);
        clipTimeHandler.postDelayed(clipTimeRunnable, 1000);
    }
    
    private void pauseClipTimer() {
        clipTimeHandler.removeCallbacks(clipTimeRunnable);
    }
    
    /**
     * Stops counting and zeroes the count, so the next tracking call starts from 0.
     */
    private void resetClipTimer() {
        pauseClipTimer();
        clipTimeInSeconds = 0;
    }

    private final MediaPlayer.PlaybackEventListener playbackEventListener  = new MediaPlayer.PlaybackEventListener() {
        @Override
        public void onStateChanged(MediaPlayer.PlayerState status, MediaPlayerNotification info) {
            Ln.d("@@@@@ onStateChanged (%s)", status);
            // Leaving COMPLETE, for example after replay seeks back to 0, starts the playback
            // clock again so position updates resume.
            if(lastKnownStatus == MediaPlayer.PlayerState.COMPLETE) {
                playbackClock.start();
            }
            lastKnownStatus = status;
            long currentTime = 0;

            // A released player is not asked for its time; currentTime stays 0 in that case.
            if (status != MediaPlayer.PlayerState.RELEASED) {
                currentTime = mediaPlayer.getCurrentTime();
            }

            switch (status) {
                case PREPARED:
                    // From here on, control commands go straight to the player instead of being
                    // held.
                    isPrepared = true;
                    refreshTimeline();
                    break;
                case PLAYING:
                    Clip playingClip = playlist.getClipForTime(currentTime);
                    Ln.d("@@@@@ Updating clip for transition to PLAYING. (On ad-break: " + (playingClip != null && playingClip.isAdvert()) + ")");
                    // updateCurrentClip starts the clip timer and reports a video start only for
                    // non-advert clips; the explicit startClipTimer below also covers adverts, and
                    // a repeat start does not stack chains.
                    updateCurrentClip(currentTime);
                    eventNotifier.onPlay(currentTime);
                    startClipTimer();


                    break;
                case PAUSED:
                    eventNotifier.onPause(currentTime);
                    pauseClipTimer();
                    break;
                case COMPLETE:
                    // Only a non-advert clip reports its end with the counted seconds; the count
                    // is zeroed and currentClip cleared in either case.
                    if (currentClip != null && !currentClip.isAdvert()) {
                        Ln.v("@@@@ Omniture track video end at: " + clipTimeInSeconds);
                        Omniture.trackVideoEnd(athlete, sport, title, clipTimeInSeconds, playerType, trackingId);
                    }
                    resetClipTimer();
                    updateCurrentClip(null);
                    break;
                case ERROR:
                    Ln.e("@@@@@ onStateChanged => ERROR, %s", info);
                    ui.onVideoPlayerError(info);
                    // reinit releases this player, resets all state including preparedUrl, and
                    // attaches a fresh player; the content is not loaded again until beginPlay is
                    // called.
                    reinit();

                    break;
                case RELEASED:
                    updateCurrentClip(null);
                    // Drops the released player so later calls hit the NO_OP player instead.
                    mediaPlayer = NullMediaPlayer.NO_OP;
                    break;
            }

            // The UI sees every state only after the internal bookkeeping above has run.
            ui.onPlaybackStateChanged(status);
        }

        @Override
        public void onSizeAvailable(long height, long width) {
            Ln.w("@@@@@ onSizeAvailable %d, %d", width, height);
            // Only a changed size is forwarded; the stored values let requestSizeUpdate re-send it
            // later.
            if((width != savedMovieWidth) || (height != savedMovieHeight)) {
                savedMovieWidth  = width;
                savedMovieHeight = height;
                ui.onSizeAvailable(savedMovieWidth,savedMovieHeight);
            }
        }

        @Override
        public void onPrepared() {
            Ln.d("@@@@@ onPrepared");
            // A held command is re-dispatched before autoplay. It reaches the player only if
            // isPrepared is already set; otherwise the listener stores it again.
            runLastIgnoredCommand();
            mediaPlayer.play(); //auto play
        }

        @Override
        public void onPlayStart() {
            Ln.d("@@@@@ onPlayStart");
            // Starting the clock here makes its ticks push seekable range and position to the UI
            // while playing.
            playbackClock.start();
            ui.showControls();
            refreshTimeline();
        }

        @Override
        public void onPlayComplete() {
            Ln.d("@@@@@ onPlayComplete");
        }

        @Override
        public void onUpdated() {
            Ln.d("@@@@@ onUpdated");
            refreshTimeline();
        }

        @Override
        public void onTimelineUpdated() {
            Ln.d("@@@@@ onTimelineUpdated");
            refreshTimeline();
        }

        @Override
        public void onTimedMetadata(TimedMetadata timedMetadata) {

            // ID3 entries are only logged; any other type refreshes the seek bar, and only when
            // the playback range has a positive duration.
            TimedMetadata.Type type = timedMetadata.getType();
            if (type.equals(TimedMetadata.Type.ID3)) {
                Metadata metadata = timedMetadata.getMetadata();

                Set<String> metadataKeySet = metadata.keySet();
                for (String key : metadataKeySet) {
                    String value = metadata.getValue(key);
                    Ln.d("#onTimedMetadata Key = %s Value = %s", key, value);
                }
            } else {
                if (mediaPlayer.getPlaybackRange() != null && mediaPlayer.getPlaybackRange().getDuration() > 0) {

                    updateUiSeekBar();

                    Ln.d("#onTimedMetadata New timed metadata. Name %s, time %d, id %d, metadata %s", timedMetadata.getName(), timedMetadata.getTime(), timedMetadata.getId(), timedMetadata.getMetadata());
                }
            }
        }
    };

    private final MediaPlayer.AdPlaybackEventListener adPlaybackEventListener = new MediaPlayer.AdPlaybackEventListener() {
        @Override
        public void onAdBreakStart(AdBreak adBreak) {
            Ln.v("@@@@@ onAdBreakStart (tag:%s) at %d, duration %d", adBreak.getTag(), adBreak.getTime(), adBreak.getDuration());
            // The flag is set before updateScrubbingAllowed so the UI blocks scrubbing during the
            // break. The count restarts so the ad-end report carries only the ad's seconds.
            onAdBreak = true;
            clipTimeInSeconds = 0;
            // The current clip becomes the playlist entry at the break's start time, which
            // updateCurrentClip treats as an advert or not through isAdvert.
            Clip newCurrentClip = playlist.getClipForTime((int) adBreak.getTime());
            updateCurrentClip(newCurrentClip);
            ui.onAdBreakStart(adBreak);
            updateScrubbingAllowed();
        }

        @Override
        public void onAdStart(AdBreak adBreak, Ad ad) {
            // A null ad is only reported; no tracking or UI call is made for it.
            if (ad == null) {
                Ln.e("No ad to start.");
            } else {
                Ln.v("@@@@@ onAdStart (id:%d), duration %d, url %s", ad.getId(), ad.getDuration(), ad.getPrimaryAsset().getMediaResource().getUrl());
                Ln.v("@@@@ Omniture track ad start");
                Omniture.trackAdStart(athlete, sport, title, playerType, trackingId);
                ui.onAdStart(adBreak, ad);
            }
        }

        @Override
        public void onAdProgress(AdBreak adBreak, Ad ad, int progress) {
            ui.onAdProgress(adBreak, ad, progress);
        }

        @Override
        public void onAdComplete(AdBreak adBreak, Ad ad) {
            Ln.v("@@@@@ onAdComplete (id:%d)", ad.getId());
            ui.onAdComplete(adBreak, ad);
        }

        @Override
        public void onAdBreakComplete(AdBreak adBreak) {
            Ln.v("@@@@@ onAdBreakComplete (tag:%s)", adBreak.getTag());
            // Reports the ad end with the seconds counted since onAdBreakStart, then zeroes the
            // count for the content that follows.
            Omniture.trackAdEnd(athlete, sport, title, clipTimeInSeconds, playerType, trackingId);
            Ln.v("@@@@ Omniture track ad end");
            resetClipTimer();
            onAdBreak = false;
            // Once set, isScrubbingAllowed returns true for the rest of this item, until
            // resetState.
            firstAdFinished = true;

            // The content clip is looked up at the first moment after the break; a break at 60000
            // lasting 15000 gives 75000.
            int timeAfterAdBreak = (int) (adBreak.getTime() + adBreak.getDuration());
            Clip currentClip = playlist.getClipForTime(timeAfterAdBreak);
            Clip nextClip = findNextClipOnAdBreakComplete(currentClip);

            Ln.v("Next clip on ad break complete: %s", nextClip);
            updateCurrentClip(nextClip);
            ui.onAdBreakComplete(adBreak);
            updateScrubbingAllowed();
        }

        @Override
        public void onAdClick(AdBreak adBreak, Ad ad, AdClick adClick) {
            String urlString = adClick.getUrl();
            if(TextUtils.isEmpty(urlString)) {
                Ln.d("Empty url supplied for clickable ad");
            } else {
                // FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a Context
                // that is not an Activity. A failure such as no app handling the url is caught so
                // an ad click cannot crash playback.
                Uri uri = Uri.parse(urlString);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    appContext.startActivity(intent);
                } catch (Exception exception) {
                    Ln.e("Exception thrown opening the native web-browser.");
                }
            }
        }
    };

    private final MediaPlayer.QOSEventListener qosEventListener = new MediaPlayer.QOSEventListener() {
        @Override
        public void onBufferStart() {
            Ln.v("@@@@@ QOS onBufferStart");
            ui.setBufferingShown(true);
            // Buffering time is kept out of the clip seconds; onBufferComplete starts counting
            // again.
            pauseClipTimer();
            eventNotifier.onBufferStart(mediaPlayer.getCurrentTime());
        }

        @Override
        public void onBufferComplete() {
            Ln.v("@@@@@ QOS onBufferComplete");
            ui.setBufferingShown(false);
            startClipTimer();
            eventNotifier.onBufferComplete(mediaPlayer.getCurrentTime(), lastKnownStatus);
        }

        @Override
        public void onSeekStart() {
            Ln.v("@@@@@ QOS onSeekStart, %d", mediaPlayer.getCurrentTime());
            // Only the first onSeekStart before onSeekComplete notifies eventNotifier; repeats
            // during the same seek are ignored.
            if (!isSeeking()) {
                seeking = true;
                eventNotifier.onSeekStart(mediaPlayer.getCurrentTime(), lastKnownStatus);
            }
        }

        @Override
        public void onSeekComplete(long l) {
            Ln.v("@@@@@ QOS onSeekComplete: %d", l);
            eventNotifier.onSeekComplete(l, lastKnownStatus);
            // Clearing seekingTo and seeking here means findNextClipOnAdBreakComplete only prefers
            // the seek target while a seek is still in flight.
            seekingTo = 0;
            seeking = false;

            // we just want to ensure the time reflects the seek position. If playing, it will tick on its own.
            ui.setPosition(l);
            // The UI gets the player's current status directly because a seek may finish without a
            // state change.
            ui.onPlaybackStateChanged(mediaPlayer.getStatus());
        }

        @Override
        public void onLoadInfo(LoadInfo loadInfo) {
        }

        @Override
        public void onOperationFailed(MediaPlayerNotification.Warning warning) {
            // Builds one message from the warning and then walks the inner-notification chain.
            // Each level adds its code, description and metadata key and value pairs, until
            // getInnerNotification returns null.
            StringBuilder s = new StringBuilder();

            s.append("Player operation failed: ").append(warning.getCode()).append(" - ").append(warning.getDescription());

            if (warning.getMetadata() != null) {
                s.append("Warning metadata: ").append(warning.getMetadata().toString());
            }

            MediaPlayerNotification innerNotification = warning.getInnerNotification();

            logOperationFailure(innerNotification);

            while (innerNotification != null) {
                s.append("Inner notification: ").append(innerNotification.getCode()).append(" - ").append(innerNotification.getDescription());

                Metadata metadata = innerNotification.getMetadata();

                if (metadata != null) {
                    Set<String> keys = metadata.keySet();

                    for (String key : keys) {
                        s.append(" - ").append(key).append(": ").append(metadata.getValue(key));
                    }
                }

                innerNotification = innerNotification.getInnerNotification();
            }

            String errMsg = s.toString();

            Ln.e("::MediaPlayer.QOSEventListener#onOperationFailed() %s", errMsg);
        }
    };

    private final ControlBarEventListener controlBarEventListener = new ControlBarEventListener() {
        @Override
        public void handleEvent(ControlBarEvent controlBarEvent) {
            Ln.i("ControlBarEventListener event: %s", controlBarEvent.getEventType().getName());

            // Only the latest command is kept before PREPARED. For example, play and then seek
            // before preparation leaves only the seek to run from onPrepared.
            if (!isPrepared) {
                Ln.i("ControlBarEventListener Player is not prepared. Ignoring and saving last command: %s", controlBarEvent.getEventType().getName());
                lastIgnoredEvent = controlBarEvent;
            } else {
                switch (controlBarEvent.getEventType()) {
                    case PLAY:
                        // PLAY starts the player from PREPARED, READY or PAUSED, and replays from
                        // 0 after COMPLETE. In any other state, such as PLAYING or IDLE, it is
                        // ignored.
                        switch (lastKnownStatus) {
                            case PREPARED:
                            case READY:
                            case PAUSED:
                                Ln.d("ControlBarEventListener Starting playback.");
                                mediaPlayer.play();
                                break;
                            case COMPLETE:
                                replay();
                                break;
                            default:
                                Ln.d("ControlBarEventListener Ignoring play event due to current player state: %s", lastKnownStatus);
                                break;
                        }
                        break;
                    case PAUSE:
                        Ln.d("ControlBarEventListener Pausing the player instance.");
                        mediaPlayer.pause();
                        break;
                    case STOP:
                        break;
                    case SEEK:
                        // The target is clamped into the current clip by clipSeekPosition. The
                        // cast holds because seek() always wraps its long argument.
                        long seekPosition = clipSeekPosition((Long) controlBarEvent.getEventInfo());
                        // Recorded before seeking so that an ad break ending mid-seek can resume
                        // at the requested clip.
                        seekingTo = seekPosition;
                        mediaPlayer.seek(seekPosition);
                        break;
                    case SEEK_CLP:
                        // -2 seeks to the client live point
                        mediaPlayer.seek(-2L);
                        break;
                    default:
                        Ln.w("ControlBarEventListener Unknown event: %s", controlBarEvent.getEventType().getName());
                        break;
                }
            }
        }
    };

    /**
     * No player is created here; attachUi creates it.
     */
    public DefaultVideoPlayer(@Nonnull Context appContext, @Nonnull Handler mainThreadHandler, @Nonnull MetadataCreator metadataCreator) {

        this.appContext = appContext;
        this.mainThreadHandler = mainThreadHandler;
        this.metadataCreator = metadataCreator;
    }

    @Override
    public void attachUi(@Nonnull VideoPlayerUi ui) {
        this.ui = ui;

        // Computed before setup, which replaces NO_OP with a live player. Only the first attach
        // with a url already set starts playback; a later attach just moves the existing view to
        // the new UI.
        boolean firstTime = mediaPlayer == NullMediaPlayer.NO_OP;

        setupMediaPlayerAndSyncUi();

        if (firstTime && !TextUtils.isEmpty(url)) {
            beginPlay();
        }
    }

    private void reinit() {
        tearDown();
        setupMediaPlayerAndSyncUi();
    }

    private void setupMediaPlayerAndSyncUi() {
        if (mediaPlayer == NullMediaPlayer.NO_OP) {
            mediaPlayer = createAndObserveMediaPlayer();
            ui.initForNoMedia();
            ui.setPosition(0);
        } else {
            // An Android View can have only one parent, so a reused player's view is detached
            // before it is added to the new UI.
            removeMediaPlayerViewFromParent();
        }

        // The UI is brought up to the current preview, view, state and scrubbing rule, whether the
        // player is new or reused.
        ui.loadPreviewImage(previewUrl);
        ui.addMediaPlayerView(mediaPlayer.getView());
        ui.onPlaybackStateChanged(lastKnownStatus);
        updateScrubbingAllowed();
    }

    /**
     * Registers the same three listeners that tearDown removes, plus the factory that supplies ad
     * handling for each item.
     */
    private MediaPlayer createAndObserveMediaPlayer() {
        MediaPlayer mediaPlayer = DefaultMediaPlayer.create(appContext);
        mediaPlayer.addEventListener(MediaPlayer.Event.AD_PLAYBACK, adPlaybackEventListener);
        mediaPlayer.addEventListener(MediaPlayer.Event.PLAYBACK, playbackEventListener);
        mediaPlayer.addEventListener(MediaPlayer.Event.QOS, qosEventListener);
        mediaPlayer.registerAdClientFactory(createCustomAdvertisingFactory());

        return mediaPlayer;
    }

    private void removeMediaPlayerViewFromParent() {
        MediaPlayerView mediaPlayerView = mediaPlayer.getView();
        if (mediaPlayerView != null) {
            ViewGroup parent = (ViewGroup) mediaPlayerView.getParent();
            if (parent != null) {
                parent.removeView(mediaPlayerView);
            }
        }
    }

    private void updateScrubbingAllowed() {
        ui.setScrubbingAllowed(isScrubbingAllowed());
    }

    /**
     * Scrubbing is blocked only during an ad break before any break has completed, unless the
     * preroll flag is set. allowScrubbingBetweenClips plays no part here; it only affects
     * clipSeekPosition.
     */
    private boolean isScrubbingAllowed() {
        return firstAdFinished || !isOnAdBreak() || allowScrubbingOnFirstPrerollPlay;
    }

    private void clearControlBarAndClockListeners() {
        if (playbackClockEventListener != null) {
            playbackClock.removeClockEventListener(playbackClockEventListener);
        }

        controlBarEventListeners.clear();
    }

    private Clock.ClockEventListener playbackClockEventListener;

    /**
     * Clearing first keeps repeated beginPlay calls from adding a second clock listener or a
     * second control listener, which would run every command twice.
     */
    private void setupControlBarAndClockListeners() {
        clearControlBarAndClockListeners();

        playbackClockEventListener = new Clock.ClockEventListener() {
            @Override
            public void onTick(String name) {
                // The tick is moved onto mainThreadHandler so the UI calls run on that handler's
                // thread.
                mainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The player may have been torn down between the tick and this run, so
                        // NO_OP is checked again inside the posted code.
                        if (mediaPlayer != NullMediaPlayer.NO_OP) {
                            if (isPlaying()) {
                                ui.setSeekableRange(mediaPlayer.getSeekableRange());
                                ui.setPosition(mediaPlayer.getCurrentTime());
                            }

                            // isComplete() is true while playback has not completed
                            if (isComplete()) {
                                ui.setBufferedRange(mediaPlayer.getBufferedRange());

                                if (mediaPlayer.getCurrentItem() != null && mediaPlayer.getCurrentItem().isLive()) {
                                    ui.updateSeekBarMarkers();
                                }
                            }
                        }
                    }
                });
            }
        };

        playbackClock.addClockEventListener(playbackClockEventListener);
        controlBarEventListeners.add(controlBarEventListener);
    }

    private void requestAudioFocus(){
        AudioManager audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);

        // Request audio focus for playback
        int result = audioManager.requestAudioFocus(null,
                // Use the music stream.
                AudioManager.STREAM_MUSIC,
                // Request transient focus, letting others duck.
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);

        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            Ln.d("#requestAudioFocus() Gained audio focus.");
        }
    }

    private void abandonAudioFocus(){
        AudioManager audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
        // Passes the same null listener that requestAudioFocus used.
        audioManager.abandonAudioFocus(null);
    }

    /**
     * There are three paths. An empty url only sets up listeners and focus. A url already prepared
     * is ignored while active and replayed from 0 otherwise. A new url resets state, notifies,
     * loads it as an HLS resource and prepares it.
     */
    @Override
    public void beginPlay() {
        Ln.d("beginPlay");

        setupControlBarAndClockListeners();
        requestAudioFocus();

        if (TextUtils.isEmpty(url)) {
            Ln.e("beginPlay: No video url passed");
        } else {
            // Calling beginPlay twice for the same url while PLAYING does nothing; after COMPLETE
            // the second call seeks back to 0.
            if (preparedUrl != null && preparedUrl.equals(url)) {
                if (isActiveInMedia()) {
                    Ln.e("beginPlay: Already began play for this url");
                } else {
                    replay();
                }
            } else {
                MediaResource clipResource = new MediaResource(url, MediaResource.Type.HLS, metadataCreator.createMetadata());

                // Must run before loading, because it clears isPrepared, the playlist and
                // preparedUrl; preparedUrl is therefore set again after prepareToPlay.
                resetState();
                eventNotifier.onPlaylistChange(url);
                mediaPlayer.replaceCurrentItem(clipResource);
                mediaPlayer.prepareToPlay();

                preparedUrl = url;
            }
        }
    }

    private void replay() {
        Ln.d("Playing same media again");
        mediaPlayer.seek(0);
        ui.setPosition(0);
    }

    /**
     * Clears per-item state only. The player reference, url, preview, tracking details, scrubbing
     * flags and clip seconds count are left as they are.
     */
    private void resetState() {
        currentClip = null;
        savedMovieWidth = 0;
        savedMovieHeight = 0;
        lastKnownTime = 0;
        isPrepared = false;
        preparedUrl = null;
        lastKnownStatus = MediaPlayer.PlayerState.IDLE;
        onAdBreak = false;
        firstAdFinished = false;
        playlist = new Playlist();
        seeking = false;
        seekingTo = 0;
        eventNotifier.resetState();
        pausedByFragmentPause = false;
        updateScrubbingAllowed();
    }

    @Override
    public boolean isPlaying() {
        return (mediaPlayer != NullMediaPlayer.NO_OP) && (lastKnownStatus == MediaPlayer.PlayerState.PLAYING);
    }

    /**
     * True for a live player in any state except IDLE, COMPLETE, ERROR or RELEASED, so PREPARED,
     * PLAYING and PAUSED all count as active.
     */
    private boolean isActiveInMedia() {
        return (mediaPlayer != NullMediaPlayer.NO_OP) &&
                (lastKnownStatus != MediaPlayer.PlayerState.IDLE) &&
                (lastKnownStatus != MediaPlayer.PlayerState.COMPLETE) &&
                (lastKnownStatus != MediaPlayer.PlayerState.ERROR) &&
                (lastKnownStatus != MediaPlayer.PlayerState.RELEASED);
    }

    private boolean isComplete() {
        return (lastKnownStatus != MediaPlayer.PlayerState.COMPLETE);
    }
    @Override
    public boolean isOnAdBreak() {
        return onAdBreak;
    }

    private boolean isSeeking() {
        return seeking;
    }

    private boolean isPaused() {
        return lastKnownStatus == MediaPlayer.PlayerState.PAUSED;
    }

    private boolean atStartOfMedia() {
        return mediaPlayer.getCurrentTime() == mediaPlayer.getPlaybackRange().getBegin();
    }

    private synchronized void runLastIgnoredCommand() {
        if (lastIgnoredEvent != null) {
            // A held PAUSE is dropped when nothing is playing, and in that case it stays held for
            // a later call.
            if(lastIgnoredEvent.getEventType() == Event.PAUSE && !isPlaying()) {
                Ln.d("#runLastIgnoredCommand() Ignoring the pause event");
            } else {
                switch (lastIgnoredEvent.getEventType()) {
                    case PLAY:
                        // Dispatched again, now that the player is prepared. If the position saved
                        // in onPause is outside the seekable range, it also jumps to the client
                        // live point; a freshly reset lastKnownTime of 0 triggers this when 0 is
                        // not seekable.
                        play();

                        if (!mediaPlayer.getSeekableRange().contains(lastKnownTime)) {
                            seekAtClientLivePoint();
                        }
                        break;
                    case PAUSE:
                        pause();
                        break;
                    case SEEK:
                        long seekTo = (Long) lastIgnoredEvent.getEventInfo();
                        seek(seekTo);
                        break;
                }

                // A held STOP or SEEK_CLP matches no case above and is simply cleared.
                lastIgnoredEvent = null;
            }
        }
    }

    /**
     * Supplies the ad detector, break policy and content resolver for each item. The resolver
     * depends on the current item's resource metadata: the Auditude key gives a logging
     * AuditudeResolver subclass, otherwise the JSON key gives a MetadataResolver, otherwise null.
     */
    private AdvertisingFactory createCustomAdvertisingFactory() {
        return new AdvertisingFactory() {
            @Override
            public PlacementOpportunityDetector createOpportunityDetector(MediaPlayerItem mediaPlayerItem) {
                return new AdOpportunityPlacementDetector();
            }

            @Override
            public AdBreakPolicySelector createAdBreakPolicySelector(MediaPlayerItem mediaPlayerItem) {
                return new CustomAdBreakPolicyDetector(mediaPlayerItem);
            }

            @Override
            public ContentResolver createContentResolver(MediaPlayerItem mediaPlayerItem) {
                Metadata metadata = null;
                // Reads the player's current item, not the mediaPlayerItem argument, to get the
                // metadata.
                MediaPlayerItem currentItem = mediaPlayer.getCurrentItem();

                if (currentItem != null) {
                    metadata = currentItem.getResource().getMetadata();
                }

                ContentResolver contentResolver = null;

                if (metadata != null) {
                    if (metadata.containsKey(DefaultMetadataKeys.AUDITUDE_METADATA_KEY.getValue())) {
                        contentResolver = new AuditudeResolver() {
                            @Override
                            protected synchronized void doResolveAds(Metadata metadata,
                                                                     PlacementOpportunity placementOpportunity) {
                                Ln.d("doResolveAds, metadata: %s, placementOpportunity: %s",
                                        metadata,
                                        placementOpportunity);
                                super.doResolveAds(metadata, placementOpportunity);
                            }

                            @Override
                            protected ContentTracker doProvideAdTracker() {
                                Ln.d("doProvideAdTracker");

                                return super.doProvideAdTracker();
                            }

                            @Override
                            public void onPrefetchComplete() {
                                Ln.d("onPrefetchComplete");
                                super.onPrefetchComplete();
                            }
                        };
                    } else if (metadata.containsKey(DefaultMetadataKeys.JSON_METADATA_KEY.getValue())) {
                        contentResolver = new MetadataResolver();
                    }
                }

                return contentResolver;
            }
        };
    }

    private void updateCurrentClip(long time) {
        Ln.v("@@@@@ Updating clip for time: %d", time);
        // Resolves the time through the playlist, which must already hold the timeline from
        // refreshTimeline to find the right clip.
        updateCurrentClip(playlist.getClipForTime(time));
    }

    /**
     * Every switch to a non-advert clip restarts the tick chain and reports a video start. The
     * count is not reset here; that happens on COMPLETE and at the start and end of an ad break.
     */
    private void updateCurrentClip(Clip clip) {
        // Tracking uses the playlist's isAdvert flag to tell content from ads.
        this.currentClip = clip;
        if (clip != null && !clip.isAdvert()) {
            startClipTimer();
            Ln.v("@@@@ Omniture track video start");
            Omniture.trackVideoStart(athlete, sport, title, playerType, trackingId);
        }
        eventNotifier.updateCurrentClip(clip);
    }

    /**
     * The playlist is rebuilt from the player's playback range and timeline, so later
     * getClipForTime calls see current ad breaks. The UI then gets the same range and timeline.
     */
    private void refreshTimeline() {
        updateUiSeekBar();
        final Timeline<TimelineMarker> timeline = getTimeline();
        playlist.updateTimeline(mediaPlayer.getPlaybackRange(), timeline);

        Ln.v("@@@@@ Playlist refreshed: %s", playlist);

        ui.setPlaybackRange(mediaPlayer.getPlaybackRange());
        ui.updateTimeline(timeline);
    }

    @Nullable
    private Timeline<TimelineMarker> getTimeline() {
        return mediaPlayer.getTimeline();
    }

    private void updateUiSeekBar() {
        ui.setPlaybackRange(mediaPlayer.getPlaybackRange());
        ui.setSeekableRange(mediaPlayer.getSeekableRange());
        ui.setPosition(mediaPlayer.getCurrentTime());
    }

    private Clip findNextClipOnAdBreakComplete(Clip currentClip) {
        //prefer to play the seek-to clip over just the next clip
        Clip nextClip = null;

        // For example, a break ending inside clip A while a seek to clip C is in flight gives C;
        // without a seek, or if the target is A itself, the clip after A is used.
        if(isSeeking()) {
            nextClip = playlist.getClipForTime(seekingTo);
        }

        if (nextClip == null || nextClip == currentClip) {
            nextClip = playlist.getClipAfter(currentClip);
        }

        return nextClip;
    }

    private void logOperationFailure(MediaPlayerNotification innerNotification) {
        Ln.e("Operation failure: %s", innerNotification);
    }

    /**
     * Only stores the values; the first attachUi or a later beginPlay uses them.
     */
    @Override
    public void setVideoDetails(@Nonnull String url, @Nullable String urlToPreviewImage) {
        this.previewUrl = urlToPreviewImage;
        this.url = url;
    }

    @Override
    public void setMetadata(String athlete, String sport, String title, String trackingId, String playerType) {
        this.athlete = athlete;
        this.sport = sport;
        this.title = title;
        this.trackingId = trackingId;
        this.playerType = playerType;
    }

    /**
     * Decides from lastKnownStatus, so any state other than PLAYING leads to play().
     */
    @Override
    public void togglePlayPause() {
        if(!isPlaying())
            play();
        else
            pause();
    }

    /**
     * Each control method wraps its request in a ControlBarEvent and sends it through
     * dispatchEvent; SEEK carries its target and the others carry null.
     */
    @Override
    public void seek(long timeInMilliseconds) {
        dispatchEvent(new ControlBarEvent(Event.SEEK, timeInMilliseconds));
    }

    @Override
    public void seekAtClientLivePoint() {
        dispatchEvent(new ControlBarEvent(Event.SEEK_CLP, null));
    }

    @Override
    public void pause() {
        dispatchEvent(new ControlBarEvent(Event.PAUSE, null));
    }

    @Override
    public void play() {
        dispatchEvent(new ControlBarEvent(Event.PLAY, null));
    }

    private ControlBarEvent lastIgnoredEvent;

    /**
     * Calls every registered listener in order; after setup the list holds only
     * controlBarEventListener.
     */
    private void dispatchEvent(ControlBarEvent controlBarEvent) {
        for (ControlBarEventListener listener : controlBarEventListeners) {
            listener.handleEvent(controlBarEvent);
        }
    }

    @Override
    public void onResume() {
        requestAudioFocus();
        playbackClock.start();
        ui.updateTimeDisplay();

        // Resumes only playback that onPause interrupted; a video the user paused stays paused.
        if (pausedByFragmentPause) {
            pausedByFragmentPause = false;
            play();
        }
    }

    @Override
    public void onPause() {
        ui.hideControls();
        playbackClock.stop();
        
        if (mediaPlayer != NullMediaPlayer.NO_OP) {
            // The saved position is checked later when a held PLAY is replayed after preparation.
            lastKnownTime = mediaPlayer.getCurrentTime();

            // The pause goes through the normal dispatch, so it reaches the player only when
            // prepared; isPlaying requires the PLAYING state.
            if (isPlaying()) {
                pausedByFragmentPause = true;
                pause();
            }
        }

        abandonAudioFocus();
    }

    @Override
    public void onDestroy() {
        tearDown();
    }

    /**
     * Listeners are removed before release, so the RELEASED branch of onStateChanged does not run
     * for this teardown, and the reference is reset here instead. resetState then clears per-item
     * state.
     */
    private void tearDown() {

        clearControlBarAndClockListeners();
        pauseClipTimer();

        if (mediaPlayer != NullMediaPlayer.NO_OP) {

            mediaPlayer.removeEventListener(MediaPlayer.Event.AD_PLAYBACK, adPlaybackEventListener);
            mediaPlayer.removeEventListener(MediaPlayer.Event.PLAYBACK, playbackEventListener);
            mediaPlayer.removeEventListener(MediaPlayer.Event.QOS, qosEventListener);

            removeMediaPlayerViewFromParent();
            mediaPlayer.release();

            mediaPlayer = NullMediaPlayer.NO_OP;
        }

        resetState();
    }

    /**
     * eventInfo holds the Long seek target for SEEK and is null for every other type.
     */
    private static class ControlBarEvent {

        private final Event eventType;
        private final Object eventInfo;

        ControlBarEvent(Event eventType, Object eventInfo) {

            this.eventType = eventType;
            this.eventInfo = eventInfo;
        }

        Event getEventType() {
            return eventType;
        }

        Object getEventInfo() {
            return eventInfo;
        }
    }

    public interface ControlBarEventListener {
        void handleEvent(ControlBarEvent controlBarEvent);
    }

    public enum Event {
        /**
         * The name strings are what the command handling writes to its messages.
         */
        PLAY("play"), PAUSE("pause"), STOP("stop"), SEEK("seek"), SEEK_CLP("seek_client_live_point");

        private final String name;

        Event(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    @Override
    public void addEventListener(VideoPlayerEventListener videoPlayerEventListener) {
        eventNotifier.addEventListener(videoPlayerEventListener);
    }

    @Override
    public void requestSizeUpdate() {

        // Re-sends the last size, for example to a newly attached UI; nothing is sent while the
        // size is unknown.
        if (savedMovieWidth > 0 && savedMovieHeight > 0) {

            ui.onSizeAvailable(savedMovieWidth, savedMovieHeight);
        }
    }

    @Override
    public void onExplicitlyExitedVideoPlayer() {

        // Reports the end of whichever kind of clip is current, with the seconds counted so far,
        // before the count is zeroed.
        if (currentClip != null) {
            if (!currentClip.isAdvert()) {
                Omniture.trackVideoEnd(athlete, sport, title, clipTimeInSeconds, playerType, trackingId);
            } else {
                Omniture.trackAdEnd(athlete, sport, title, clipTimeInSeconds, playerType, trackingId);
            }
        }

        resetClipTimer();

        // Status is passed as null when there is no live player; the notifier gets the final time
        // before teardown.
        eventNotifier.onExitVideoPlayer(mediaPlayer != NullMediaPlayer.NO_OP ? lastKnownStatus : null, mediaPlayer.getCurrentTime());

        tearDown();
    }

    @Override
    public void setAllowScrubbingOnFirstAdPlay(boolean allowScrubbingOnFirstPrerollPlay) {
        this.allowScrubbingOnFirstPrerollPlay = allowScrubbingOnFirstPrerollPlay;
        // Both setters push the scrubbing rule to the UI again; the between-clips flag does not
        // change isScrubbingAllowed but changes how SEEK targets are clamped.
        updateScrubbingAllowed();
    }

    @Override
    public void setAllowScrubbingBetweenClips(boolean allowScrubbingBetweenClips) {
        this.allowScrubbingBetweenClips = allowScrubbingBetweenClips;
        updateScrubbingAllowed();
    }

    /**
     * Keeps a seek inside the current clip unless scrubbing between clips is allowed. For a clip
     * from 10000 to 40000, 5000 becomes 10000, 50000 becomes 39999 (one below end), and 20000
     * stays. With no current clip the target is unchanged.
     */
    private long clipSeekPosition(long targetPosition) {

        if ((currentClip != null) && !allowScrubbingBetweenClips) {

            if (targetPosition < currentClip.start) {

                targetPosition = currentClip.start;
            } else if (targetPosition > currentClip.end) {

                targetPosition = currentClip.end - 1;
            }
        }

        return targetPosition;
    }
}
