/*
 * Declares the callbacks a video player controller uses to drive its on-screen UI: seek bar
 * progress, ranges and markers, control and preview visibility, time display, buffering, playback
 * state, ad break events and video size. It also inherits error reporting from
 * VideoPlayerErrorListener. NO_OP is a null-object implementation in which every method has an
 * empty body, so a caller can hold it in place of a real UI and call any method without a null
 * check.
 */
package com.quatelin.sochicompanion.video;

import android.view.View;

import com.adobe.mediacore.MediaPlayer;
import com.adobe.mediacore.MediaPlayerNotification;
import com.adobe.mediacore.timeline.Timeline;
import com.adobe.mediacore.timeline.TimelineMarker;
import com.adobe.mediacore.timeline.advertising.Ad;
import com.adobe.mediacore.timeline.advertising.AdBreak;
import com.adobe.mediacore.utils.TimeRange;
import com.quatelin.sochicompanion.views.VideoSeekBar;

import javax.annotation.Nullable;

public interface VideoPlayerUi extends VideoPlayerErrorListener {
	/**
	 * Keeps no state and has no effects, so it can be shared by any number of callers and used
	 * before a real UI exists or after it is gone.
	 */
	public static final VideoPlayerUi NO_OP = new VideoPlayerUi() {

		@Override
		public void initForNoMedia() {
		}

		@Override
		public void addMediaPlayerView(View mediaPlayerView) {
		}

		@Override
		public void setControlBarVisible(boolean visible) {
		}

		@Override
		public void setSeekBarProgress(int milliSeconds) {
		}

		@Override
		public void setScrubbingAllowed(boolean allowed) {
		}

		@Override
		public void loadPreviewImage(String url) {
		}

		@Override
		public void setPreviewVisible(boolean visible) {
		}

		@Override
		public void hideControls() {
		}

		@Override
		public void hideControlsFromAnyThread() {
		}

		@Override
		public void showControls() {
		}

		@Override
		public void setSeekbarRange(int start, int end, VideoSeekBar.RangeType rangeType) {
		}

		@Override
		public void updateTimeline(@Nullable Timeline<TimelineMarker> timeline) {
		}

		@Override
		public void addOpportunity(long timeInSec, long durationInSec, TimeRange adWindow) {
		}

		@Override
		public void updateSeekBarMarkers() {
		}

		@Override
		public void onPlaybackStateChanged(MediaPlayer.PlayerState playerState) {
		}

		@Override
		public void setBufferingShown(boolean visible) {
		}

		@Override
		public void setPosition(long position) {
		}

		@Override
		public void updateTimeDisplay() {
		}

		@Override
		public void updateTimeDisplay(long position, long duration) {
		}

		@Override
		public void setPlaybackRange(TimeRange playbackRange) {
		}

		@Override
		public void setBufferedRange(TimeRange bufferedRange) {
		}

		@Override
		public void setSeekableRange(TimeRange seekableRange) {
		}

		// This is the only method NO_OP overrides that is not declared in this interface, so it
		// comes from VideoPlayerErrorListener; errors sent here are dropped.
		@Override
		public void onVideoPlayerError(MediaPlayerNotification playerError) {
		}

		@Override
		public void onAdBreakStart(AdBreak adBreak) {
		}

		@Override
		public void onAdStart(AdBreak adBreak, Ad ad) {
		}

		@Override
		public void onAdComplete(AdBreak adBreak, Ad ad) {
		}

		@Override
		public void onAdBreakComplete(AdBreak adBreak) {
		}

		@Override
		public void onAdProgress(AdBreak adBreak, Ad ad, int percentComplete) {
		}

		@Override
		public void onSizeAvailable(long width, long height) {
		}
	};

	/**
	 * Run when there's no media to be played back. Does any required cleanup or
	 * sets up the UI for the non-media state.
	 */
	void initForNoMedia();

	/**
	 * Takes the View the media player renders into, for the implementation to place in its own
	 * layout.
	 */
	void addMediaPlayerView(View mediaPlayerView);

	void setControlBarVisible(boolean visible);

	/**
	 * Update scrub bar to represent current media playback position
	 */
	void setSeekBarProgress(int milliSeconds);

	/**
	 * Turn scrubbing on and off
	 */
	void setScrubbingAllowed(boolean allowed);

	void loadPreviewImage(String url);

	void setPreviewVisible(boolean visible);

	void hideControls();

	/**
	 * The name says this may be called off the main thread; Android views may only be changed on
	 * the main thread, so an implementation must hand the work to that thread rather than touch
	 * views directly.
	 */
	void hideControlsFromAnyThread();

	void showControls();

	/**
	 * The RangeType value says which kind of range the two int bounds describe on the seek bar.
	 */
	void setSeekbarRange(int from, int to, VideoSeekBar.RangeType rangeType);

	/**
	 * The timeline is marked nullable, so implementations must accept null.
	 */
	void updateTimeline(@Nullable Timeline<TimelineMarker> timeline);

	/**
	 * The two longs are in seconds by their names; the TimeRange gives the window the ad
	 * opportunity belongs to.
	 */
	void addOpportunity(long fromSeconds, long toSeconds, TimeRange adWindow);

	void updateSeekBarMarkers();

	void onPlaybackStateChanged(MediaPlayer.PlayerState playerState);

	/**
	 * The public modifier here is redundant because interface methods are always public.
	 */
	public void setBufferingShown(boolean visible);

	void setPosition(final long positionInSeconds);

	void updateTimeDisplay();

	/**
	 * This overload passes position and duration explicitly; the form with no arguments takes
	 * neither, so an implementation that supports it needs its own source for them.
	 */
	void updateTimeDisplay(final long position, final long duration);

	/**
	 * The playback, buffered and seekable ranges all arrive as the player library's TimeRange, one
	 * call per range kind.
	 */
	void setPlaybackRange(final TimeRange playbackRange);

	void setBufferedRange(TimeRange bufferedRange);

    void setSeekableRange(TimeRange seekableRange);

	/**
	 * @see com.adobe.mediacore.timeline.advertising.AdvertisingListener#onAdBreakStart(com.adobe.mediacore.timeline.advertising.AdBreak)
	 */
	void onAdBreakStart(AdBreak adBreak);

	/**
	 * @see com.adobe.mediacore.timeline.advertising.AdvertisingListener#onAdStart(com.adobe.mediacore.timeline.advertising.AdBreak,
	 *      com.adobe.mediacore.timeline.advertising.Ad)
	 */
	void onAdStart(AdBreak adBreak, Ad ad);

	/**
	 * @see com.adobe.mediacore.timeline.advertising.AdvertisingListener#onAdComplete(com.adobe.mediacore.timeline.advertising.AdBreak,
	 *      com.adobe.mediacore.timeline.advertising.Ad)
	 */
	void onAdComplete(AdBreak adBreak, Ad ad);

	/**
	 * @see com.adobe.mediacore.timeline.advertising.AdvertisingListener#onAdBreakComplete(com.adobe.mediacore.timeline.advertising.AdBreak)
	 */
	void onAdBreakComplete(AdBreak adBreak);

	/**
	 * @see com.adobe.mediacore.timeline.advertising.AdvertisingListener#onAdProgress(com.adobe.mediacore.timeline.advertising.AdBreak,
	 *      com.adobe.mediacore.timeline.advertising.Ad, int)
	 */
	void onAdProgress(AdBreak adBreak, Ad ad, int percentComplete);

	/**
	 * Width and height arrive as long values once the video size becomes known.
	 */
	void onSizeAvailable(long width, long height);
}
