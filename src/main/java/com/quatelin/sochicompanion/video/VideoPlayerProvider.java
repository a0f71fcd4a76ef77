package com.quatelin.sochicompanion.video;

/**
 * Implemented by the hosts that own a VideoPlayer, so that the fragments inside them can find it.
 */
public interface VideoPlayerProvider {

	VideoPlayer getVideoPlayer();
}
