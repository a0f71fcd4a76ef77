/*
 * Stand-in for the video SDK's player interface (com.adobe.mediacore, not served): DefaultMediaPlayer
 * implements it with a player that reads the HLS playlist and walks its states on a clock, decoding
 * nothing.
 */
package com.adobe.mediacore;

import com.adobe.mediacore.metadata.TimedMetadata;
import com.adobe.mediacore.qos.LoadInfo;
import com.adobe.mediacore.timeline.Timeline;
import com.adobe.mediacore.timeline.TimelineMarker;
import com.adobe.mediacore.timeline.advertising.Ad;
import com.adobe.mediacore.timeline.advertising.AdBreak;
import com.adobe.mediacore.timeline.advertising.AdClick;
import com.adobe.mediacore.utils.TimeRange;

/**
 * Plays one item at a time. Times are in milliseconds of media time. Listeners are called on the main
 * thread.
 */
public interface MediaPlayer {

	enum PlayerState {
		IDLE, INITIALIZING, INITIALIZED, PREPARING, PREPARED, READY, PLAYING, PAUSED, COMPLETE, ERROR, RELEASED
	}

	/**
	 * The kinds of listener: PLAYBACK takes a PlaybackEventListener, AD_PLAYBACK an
	 * AdPlaybackEventListener and QOS a QOSEventListener.
	 */
	enum Event {
		PLAYBACK, AD_PLAYBACK, QOS
	}

	/**
	 * A listener of one of the kinds in Event.
	 */
	interface EventListener {
	}

	interface PlaybackEventListener extends EventListener {

		/**
		 * The player moved to aState; aNotification tells why for ERROR, and is otherwise null.
		 */
		void onStateChanged(PlayerState aState, MediaPlayerNotification aNotification);

		void onSizeAvailable(long aHeight, long aWidth);

		/**
		 * Called right after the move to PREPARED.
		 */
		void onPrepared();

		void onPlayStart();

		void onPlayComplete();

		void onUpdated();

		void onTimelineUpdated();

		void onTimedMetadata(TimedMetadata aTimedMetadata);
	}

	interface AdPlaybackEventListener extends EventListener {

		void onAdBreakStart(AdBreak anAdBreak);

		void onAdStart(AdBreak anAdBreak, Ad anAd);

		/**
		 * aProgress is the part of the ad played, in percent.
		 */
		void onAdProgress(AdBreak anAdBreak, Ad anAd, int aProgress);

		void onAdComplete(AdBreak anAdBreak, Ad anAd);

		void onAdBreakComplete(AdBreak anAdBreak);

		void onAdClick(AdBreak anAdBreak, Ad anAd, AdClick anAdClick);
	}

	interface QOSEventListener extends EventListener {

		void onBufferStart();

		void onBufferComplete();

		void onSeekStart();

		/**
		 * aPosition is where the seek landed.
		 */
		void onSeekComplete(long aPosition);

		void onLoadInfo(LoadInfo aLoadInfo);

		void onOperationFailed(MediaPlayerNotification.Warning aWarning);
	}

	void addEventListener(Event anEvent, EventListener aListener);

	void removeEventListener(Event anEvent, EventListener aListener);

	void registerAdClientFactory(AdvertisingFactory aFactory);

	/**
	 * Loads aResource in place of the current item.
	 */
	void replaceCurrentItem(MediaResource aResource);

	void prepareToPlay();

	void play();

	void pause();

	/**
	 * Moves to aPosition in the seekable range; -2 is the client live point.
	 */
	void seek(long aPosition);

	void release();

	long getCurrentTime();

	TimeRange getPlaybackRange();

	TimeRange getSeekableRange();

	TimeRange getBufferedRange();

	/**
	 * The ad breaks of the prepared item, or null before that.
	 */
	Timeline<TimelineMarker> getTimeline();

	PlayerState getStatus();

	/**
	 * The loaded item, or null before its playlist is read.
	 */
	MediaPlayerItem getCurrentItem();

	MediaPlayerView getView();
}
