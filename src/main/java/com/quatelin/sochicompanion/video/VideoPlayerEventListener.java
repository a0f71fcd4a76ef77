package com.quatelin.sochicompanion.video;

import com.adobe.mediacore.MediaPlayer;

import javax.annotation.Nullable;

/**
 * Hears what a VideoPlayer plays and what the viewer does with it, for stream measurement.
 * VideoPlayerEventNotifier calls it on the main thread; positions are in milliseconds.
 */
public interface VideoPlayerEventListener {

	/**
	 * A new video, at url, is loaded.
	 */
	void onPlaylistChange(String url);

	/**
	 * Playback moved into another clip (an ad break or content), or out of any clip (null).
	 */
	void onClipChange(@Nullable Clip clip);

	void onPlay(long position);

	void onPause(long position);

	void onBufferStart(long position);

	/**
	 * state is the player's state when buffering ended.
	 */
	void onBufferComplete(long position, MediaPlayer.PlayerState state);

	void onSeekStart(long position, MediaPlayer.PlayerState state);

	void onSeekComplete(long position, MediaPlayer.PlayerState state);

	/**
	 * The viewer left the video; state is null when no player was loaded.
	 */
	void onExitVideoPlayer(@Nullable MediaPlayer.PlayerState state, long position);
}
