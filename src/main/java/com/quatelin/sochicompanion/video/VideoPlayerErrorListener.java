package com.quatelin.sochicompanion.video;

import com.adobe.mediacore.MediaPlayerNotification;

/**
 * Told when a video cannot be played.
 */
public interface VideoPlayerErrorListener {

	/**
	 * Does nothing; used where no one wants to hear of errors.
	 */
	public static final VideoPlayerErrorListener NO_OP = new VideoPlayerErrorListener() {

		@Override
		public void onVideoPlayerError(MediaPlayerNotification playerError) {
		}
	};

	void onVideoPlayerError(MediaPlayerNotification playerError);

	/**
	 * Implemented by a fragment or activity that hands its own error listener to the video player
	 * fragments inside it.
	 */
	public interface Provider {

		VideoPlayerErrorListener getVideoPlayerErrorListener();
	}
}
