package com.quatelin.sochicompanion.video;

import com.adobe.mediacore.AdvertisingFactory;
import com.adobe.mediacore.MediaPlayer;
import com.adobe.mediacore.MediaPlayerItem;
import com.adobe.mediacore.MediaPlayerView;
import com.adobe.mediacore.MediaResource;
import com.adobe.mediacore.timeline.Timeline;
import com.adobe.mediacore.timeline.TimelineMarker;
import com.adobe.mediacore.utils.TimeRange;

/**
 * The player that is there when there is none: it holds nothing, plays nothing, is at time 0 with an
 * empty range, and ignores every call. DefaultVideoPlayer compares against NO_OP to tell whether it has
 * a real player.
 */
public final class NullMediaPlayer implements MediaPlayer {

	public static final NullMediaPlayer NO_OP = new NullMediaPlayer();

	private static final TimeRange EMPTY_RANGE = TimeRange.createRange(0, 0);

	private NullMediaPlayer() {
	}

	@Override
	public void addEventListener(Event event, EventListener listener) {
	}

	@Override
	public void removeEventListener(Event event, EventListener listener) {
	}

	@Override
	public void registerAdClientFactory(AdvertisingFactory factory) {
	}

	@Override
	public void replaceCurrentItem(MediaResource resource) {
	}

	@Override
	public void prepareToPlay() {
	}

	@Override
	public void play() {
	}

	@Override
	public void pause() {
	}

	@Override
	public void seek(long position) {
	}

	@Override
	public void release() {
	}

	@Override
	public long getCurrentTime() {
		return 0;
	}

	@Override
	public TimeRange getPlaybackRange() {
		return EMPTY_RANGE;
	}

	@Override
	public TimeRange getSeekableRange() {
		return EMPTY_RANGE;
	}

	@Override
	public TimeRange getBufferedRange() {
		return EMPTY_RANGE;
	}

	@Override
	public Timeline<TimelineMarker> getTimeline() {
		return null;
	}

	@Override
	public PlayerState getStatus() {
		return PlayerState.IDLE;
	}

	@Override
	public MediaPlayerItem getCurrentItem() {
		return null;
	}

	@Override
	public MediaPlayerView getView() {
		return null;
	}
}
