package com.quatelin.sochicompanion.video;

/**
 * Plays one video at a time into an attached VideoPlayerUi. The player outlives its UI: a host keeps
 * it (see RetainedFragment) and hands it out through VideoPlayerProvider, and each new UI attaches
 * itself with attachUi.
 */
public interface VideoPlayer {

	/**
	 * Shows the player in ui. The first attach with a video set starts playing it; a later attach
	 * moves the playing view into the new UI.
	 */
	void attachUi(VideoPlayerUi ui);

	/**
	 * Starts the video given by setVideoDetails, or restarts it if it has ended.
	 */
	void beginPlay();

	boolean isPlaying();

	boolean isOnAdBreak();

	void setVideoDetails(String url, String previewUrl);

	/**
	 * What tracking reports with the video.
	 */
	void setMetadata(String athlete, String sport, String title, String trackingId, String playerType);

	void togglePlayPause();

	/**
	 * Moves to timeInMilliseconds of the playback range.
	 */
	void seek(long timeInMilliseconds);

	/**
	 * Moves to the live point of a live stream.
	 */
	void seekAtClientLivePoint();

	void pause();

	void play();

	/**
	 * The host was resumed: plays on if onPause paused the video.
	 */
	void onResume();

	/**
	 * The host was paused: pauses a playing video.
	 */
	void onPause();

	/**
	 * The host is gone for good: releases the player.
	 */
	void onDestroy();

	void addEventListener(VideoPlayerEventListener videoPlayerEventListener);

	/**
	 * Tells the UI the size of the video again, once it is known.
	 */
	void requestSizeUpdate();

	/**
	 * The user left the video: ends its tracking and releases the player.
	 */
	void onExplicitlyExitedVideoPlayer();

	void setAllowScrubbingOnFirstAdPlay(boolean allowScrubbingOnFirstPrerollPlay);

	void setAllowScrubbingBetweenClips(boolean allowScrubbingBetweenClips);
}
