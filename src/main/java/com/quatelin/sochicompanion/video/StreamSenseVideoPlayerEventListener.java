package com.quatelin.sochicompanion.video;

import android.app.Application;

import com.adobe.mediacore.MediaPlayer;
import com.comscore.analytics.comScore;
import com.comscore.streaming.StreamSense;
import com.comscore.streaming.StreamSenseEventType;

import java.util.HashMap;

import javax.annotation.Nullable;

/**
 * Reports the viewing of videos to comScore StreamSense: the video's URL as the playlist, each ad break
 * and each stretch of content as a clip, and play, pause, buffering and the end of each clip at their
 * positions.
 */
public class StreamSenseVideoPlayerEventListener implements VideoPlayerEventListener {

	private final StreamSense streamSense = new StreamSense();

	@Nullable
	private Clip clip;

	private boolean playing;

	public StreamSenseVideoPlayerEventListener(Application application) {
		// StreamSense sends through the comScore library, which needs the app's context.
		comScore.setAppContext(application);
	}

	@Override
	public void onPlaylistChange(String url) {
		clip = null;
		playing = false;
		HashMap<String, String> labels = new HashMap<>();
		labels.put("ns_st_pl", url);
		streamSense.setPlaylist(labels);
	}

	/**
	 * Ends the clip that was playing; a new clip that starts while the video plays starts playing.
	 */
	@Override
	public void onClipChange(@Nullable Clip newClip) {
		if (clip != null) {
			streamSense.notify(StreamSenseEventType.END, clip.end);
		}
		clip = newClip;
		if (newClip == null) {
			playing = false;
			return;
		}
		HashMap<String, String> labels = new HashMap<>();
		labels.put("ns_st_ad", newClip.isAdvert() ? "1" : "0");
		labels.put("ns_st_cl", Long.toString(newClip.end - newClip.start));
		streamSense.setClip(labels);
		if (playing) {
			streamSense.notify(StreamSenseEventType.PLAY, newClip.start);
		}
	}

	@Override
	public void onPlay(long position) {
		playing = true;
		streamSense.notify(StreamSenseEventType.PLAY, position);
	}

	@Override
	public void onPause(long position) {
		playing = false;
		streamSense.notify(StreamSenseEventType.PAUSE, position);
	}

	@Override
	public void onBufferStart(long position) {
		streamSense.notify(StreamSenseEventType.BUFFER, position);
	}

	@Override
	public void onBufferComplete(long position, MediaPlayer.PlayerState state) {
		streamSense.notify(state == MediaPlayer.PlayerState.PLAYING ? StreamSenseEventType.PLAY : StreamSenseEventType.PAUSE, position);
	}

	/**
	 * A seek interrupts the stream; it plays on from where the seek lands if it was playing.
	 */
	@Override
	public void onSeekStart(long position, MediaPlayer.PlayerState state) {
		streamSense.notify(StreamSenseEventType.PAUSE, position);
	}

	@Override
	public void onSeekComplete(long position, MediaPlayer.PlayerState state) {
		if (state == MediaPlayer.PlayerState.PLAYING) {
			streamSense.notify(StreamSenseEventType.PLAY, position);
		}
	}

	@Override
	public void onExitVideoPlayer(@Nullable MediaPlayer.PlayerState state, long position) {
		if (clip != null) {
			streamSense.notify(StreamSenseEventType.END, position);
		}
		clip = null;
		playing = false;
	}
}
