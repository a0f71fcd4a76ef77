package com.quatelin.sochicompanion.video;

import com.adobe.mediacore.MediaPlayer;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

/**
 * Passes what a VideoPlayer plays on to its VideoPlayerEventListeners. The player tells it the clip at
 * every start of play; the listeners hear of a clip only when it differs from the last one they heard
 * of since the last resetState.
 */
public class VideoPlayerEventNotifier {

	private final List<VideoPlayerEventListener> listeners = new ArrayList<>();

	@Nullable
	private Clip currentClip;

	public void addEventListener(VideoPlayerEventListener listener) {
		listeners.add(listener);
	}

	public void onPlaylistChange(String url) {
		for (VideoPlayerEventListener listener : listeners) {
			listener.onPlaylistChange(url);
		}
	}

	public void updateCurrentClip(@Nullable Clip clip) {
		if (isSameClip(clip, currentClip)) {
			return;
		}
		currentClip = clip;
		for (VideoPlayerEventListener listener : listeners) {
			listener.onClipChange(clip);
		}
	}

	public void onPlay(long position) {
		for (VideoPlayerEventListener listener : listeners) {
			listener.onPlay(position);
		}
	}

	public void onPause(long position) {
		for (VideoPlayerEventListener listener : listeners) {
			listener.onPause(position);
		}
	}

	public void onBufferStart(long position) {
		for (VideoPlayerEventListener listener : listeners) {
			listener.onBufferStart(position);
		}
	}

	public void onBufferComplete(long position, MediaPlayer.PlayerState state) {
		for (VideoPlayerEventListener listener : listeners) {
			listener.onBufferComplete(position, state);
		}
	}

	public void onSeekStart(long position, MediaPlayer.PlayerState state) {
		for (VideoPlayerEventListener listener : listeners) {
			listener.onSeekStart(position, state);
		}
	}

	public void onSeekComplete(long position, MediaPlayer.PlayerState state) {
		for (VideoPlayerEventListener listener : listeners) {
			listener.onSeekComplete(position, state);
		}
	}

	public void onExitVideoPlayer(@Nullable MediaPlayer.PlayerState state, long position) {
		for (VideoPlayerEventListener listener : listeners) {
			listener.onExitVideoPlayer(state, position);
		}
	}

	/**
	 * Forgets the clip last told, so that the next one is told even if it is the same stretch of a
	 * new video.
	 */
	public void resetState() {
		currentClip = null;
	}

	/**
	 * The playlist makes its clips anew on every refresh, so a clip is the same when its stretch is.
	 */
	private static boolean isSameClip(@Nullable Clip a, @Nullable Clip b) {
		if (a == null || b == null) {
			return a == b;
		}
		return a.start == b.start && a.end == b.end && a.isAdvert() == b.isAdvert();
	}
}
