/*
 * Stand-in for the video SDK's player (com.adobe.mediacore, not served). It reads the HLS playlist at
 * the resource's URL off the main thread, takes the length from its segments and the ad breaks from
 * its cue tags (see HlsPlaylist), walks the player states and advances the media time on a clock: a
 * Handler on the main looper that ticks while PLAYING. It decodes and draws nothing, and asks no ad
 * service: an ad is the span of the stream that a cue marks.
 */
package com.adobe.mediacore;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.adobe.mediacore.metadata.Metadata;
import com.adobe.mediacore.timeline.PlacementOpportunity;
import com.adobe.mediacore.timeline.Timeline;
import com.adobe.mediacore.timeline.TimelineMarker;
import com.adobe.mediacore.timeline.advertising.Ad;
import com.adobe.mediacore.timeline.advertising.AdAsset;
import com.adobe.mediacore.timeline.advertising.AdBreak;
import com.adobe.mediacore.timeline.advertising.AdBreakPolicy;
import com.adobe.mediacore.timeline.advertising.AdBreakPolicySelector;
import com.adobe.mediacore.timeline.advertising.AdClick;
import com.adobe.mediacore.timeline.advertising.ContentResolver;
import com.adobe.mediacore.timeline.advertising.PlacementInformation;
import com.adobe.mediacore.utils.TimeRange;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * The player. Call it on the main thread; its listeners are called there too, in this order:
 * replaceCurrentItem gives INITIALIZING, then INITIALIZED (and onSizeAvailable, when a master
 * playlist tells the size) once the playlist is read, or ERROR when it cannot be. prepareToPlay then
 * asks the AdvertisingFactory for the ad breaks and gives PREPARING, PREPARED and onPrepared. play
 * gives PLAYING and onPlayStart; pause gives PAUSED; the end of the stream gives COMPLETE and
 * onPlayComplete. While playing through an ad break: onAdBreakStart, onAdStart, onAdProgress on each
 * tick, onAdComplete and onAdBreakComplete, all in PLAYING. A seek gives onSeekStart, then
 * onSeekComplete; from COMPLETE it plays again.
 */
public final class DefaultMediaPlayer implements MediaPlayer {

	private static final long TICK_MS = 250;
	private static final long CLIENT_LIVE_POINT = -2;
	/** How many target durations the client live point keeps from the live edge. */
	private static final int LIVE_POINT_TARGET_DURATIONS = 3;
	/** The code of the notification for a playlist that cannot be read or has no segments. */
	private static final int PLAYLIST_ERROR = 1;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final MediaPlayerView mView;
	private final List<PlaybackEventListener> mPlaybackListeners = new ArrayList<PlaybackEventListener>();
	private final List<AdPlaybackEventListener> mAdListeners = new ArrayList<AdPlaybackEventListener>();
	private final List<QOSEventListener> mQosListeners = new ArrayList<QOSEventListener>();
	private AdvertisingFactory mFactory;
	private PlayerState mState = PlayerState.IDLE;
	private MediaResource mResource;
	private Item mItem;
	private HlsPlaylist mPlaylist;
	private boolean mPrepareRequested;
	/** Counts the items given, so that the playlist of a replaced item is dropped when it arrives. */
	private int mLoads;
	private TimeRange mRange = TimeRange.createRange(0, 0);
	private Timeline<TimelineMarker> mTimeline;
	private final List<Break> mBreaks = new ArrayList<Break>();
	private Break mCurrentBreak;
	private long mTime;
	/** The uptime up to which mTime counts. */
	private long mLastTick;

	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			advance();
			scheduleTick();
		}
	};

	private DefaultMediaPlayer(Context aContext) {
		mView = new MediaPlayerView(aContext);
		mView.setOnTap(new Runnable() {
			@Override
			public void run() {
				clickAd();
			}
		});
	}

	public static MediaPlayer create(Context aContext) {
		return new DefaultMediaPlayer(aContext);
	}

	@Override
	public void addEventListener(Event anEvent, EventListener aListener) {
		if (anEvent == Event.PLAYBACK) {
			mPlaybackListeners.add((PlaybackEventListener) aListener);
		} else if (anEvent == Event.AD_PLAYBACK) {
			mAdListeners.add((AdPlaybackEventListener) aListener);
		} else {
			mQosListeners.add((QOSEventListener) aListener);
		}
	}

	@Override
	public void removeEventListener(Event anEvent, EventListener aListener) {
		if (anEvent == Event.PLAYBACK) {
			mPlaybackListeners.remove(aListener);
		} else if (anEvent == Event.AD_PLAYBACK) {
			mAdListeners.remove(aListener);
		} else {
			mQosListeners.remove(aListener);
		}
	}

	@Override
	public void registerAdClientFactory(AdvertisingFactory aFactory) {
		mFactory = aFactory;
	}

	@Override
	public void replaceCurrentItem(final MediaResource aResource) {
		if (mState == PlayerState.RELEASED) {
			return;
		}
		mHandler.removeCallbacks(mTick);
		final int load = ++mLoads;
		mResource = aResource;
		mItem = null;
		mPlaylist = null;
		mPrepareRequested = false;
		mRange = TimeRange.createRange(0, 0);
		mTimeline = null;
		mBreaks.clear();
		mCurrentBreak = null;
		mTime = 0;
		setState(PlayerState.INITIALIZING, null);
		new Thread("playlist " + aResource.getUrl()) {
			@Override
			public void run() {
				HlsPlaylist playlist = null;
				Exception failure = null;
				try {
					playlist = HlsPlaylist.read(aResource.getUrl());
				} catch (Exception e) {
					failure = e;
				}
				final HlsPlaylist read = playlist;
				final Exception failed = failure;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						onPlaylistRead(load, read, failed);
					}
				});
			}
		}.start();
	}

	private void onPlaylistRead(int aLoad, HlsPlaylist aPlaylist, Exception aFailure) {
		if (aLoad != mLoads || mState != PlayerState.INITIALIZING) {
			return;
		}
		if (aPlaylist == null || aPlaylist.mDuration <= 0) {
			Metadata details = new Metadata();
			details.setValue("url", mResource.getUrl());
			String description = aPlaylist == null ? "The playlist cannot be read: " + aFailure : "The playlist has no segments";
			setState(PlayerState.ERROR, new MediaPlayerNotification(PLAYLIST_ERROR, description, details, null));
			return;
		}
		mPlaylist = aPlaylist;
		mItem = new Item(mResource, aPlaylist.mLive);
		mRange = TimeRange.createRange(0, aPlaylist.mDuration);
		setState(PlayerState.INITIALIZED, null);
		if (aPlaylist.mWidth > 0 && aPlaylist.mHeight > 0 && mState == PlayerState.INITIALIZED) {
			fire(mPlaybackListeners, l -> l.onSizeAvailable(aPlaylist.mHeight, aPlaylist.mWidth));
		}
		if (mPrepareRequested && mState == PlayerState.INITIALIZED) {
			prepare();
		}
	}

	@Override
	public void prepareToPlay() {
		if (mState == PlayerState.INITIALIZING) {
			mPrepareRequested = true;
		} else if (mState == PlayerState.INITIALIZED) {
			prepare();
		}
	}

	private void prepare() {
		setState(PlayerState.PREPARING, null);
		if (mState != PlayerState.PREPARING) {
			return;
		}
		placeAdBreaks();
		setState(PlayerState.PREPARED, null);
		if (mState == PlayerState.PREPARED) {
			fire(mPlaybackListeners, l -> l.onPrepared());
		}
	}

	/**
	 * Puts on the timeline the cued spans that the factory's resolver takes as ads and its policy
	 * selector keeps. Without a resolver the item has no ad breaks.
	 */
	private void placeAdBreaks() {
		List<TimelineMarker> markers = new ArrayList<TimelineMarker>();
		ContentResolver resolver = mFactory != null ? mFactory.createContentResolver(mItem) : null;
		if (resolver != null) {
			AdBreakPolicySelector selector = mFactory.createAdBreakPolicySelector(mItem);
			for (int i = 0; i < mPlaylist.mCues.size(); i++) {
				HlsPlaylist.Cue cue = mPlaylist.mCues.get(i);
				resolver.resolveAds(mResource.getMetadata(), new PlacementOpportunity(cue.mTag, cue.mTime, cue.mDuration));
				AdBreak adBreak = new AdBreak(cue.mTag, cue.mTime, cue.mDuration);
				PlacementInformation information = new PlacementInformation(cue.mTime == 0 ?
						PlacementInformation.Type.PRE_ROLL : PlacementInformation.Type.MID_ROLL);
				if (selector == null || selector.selectPolicyFor(adBreak, information) != AdBreakPolicy.REMOVE) {
					Ad ad = new Ad(i + 1, cue.mDuration, new AdAsset(new MediaResource(cue.mUrl, MediaResource.Type.HLS, null)));
					mBreaks.add(new Break(adBreak, ad, cue.mClickUrl != null ? new AdClick(cue.mClickUrl) : null));
					markers.add(adBreak);
				}
			}
		}
		mTimeline = new Timeline<TimelineMarker>(markers);
	}

	@Override
	public void play() {
		if (mState == PlayerState.PREPARED || mState == PlayerState.PAUSED) {
			startPlaying();
		}
	}

	private void startPlaying() {
		setState(PlayerState.PLAYING, null);
		if (mState != PlayerState.PLAYING) {
			return;
		}
		mLastTick = SystemClock.uptimeMillis();
		scheduleTick();
		fire(mPlaybackListeners, l -> l.onPlayStart());
		updateAdBreak();
	}

	@Override
	public void pause() {
		advance();
		if (mState == PlayerState.PLAYING) {
			mHandler.removeCallbacks(mTick);
			setState(PlayerState.PAUSED, null);
		}
	}

	@Override
	public void seek(long aPosition) {
		if (mState != PlayerState.PREPARED && mState != PlayerState.PLAYING && mState != PlayerState.PAUSED
				&& mState != PlayerState.COMPLETE) {
			return;
		}
		long target = aPosition;
		if (aPosition == CLIENT_LIVE_POINT) {
			target = mItem.isLive() ? mRange.getEnd() - LIVE_POINT_TARGET_DURATIONS * mPlaylist.mTargetDuration : mRange.getBegin();
		}
		target = Math.max(mRange.getBegin(), Math.min(target, mRange.getEnd()));
		fire(mQosListeners, l -> l.onSeekStart());
		mTime = target;
		mLastTick = SystemClock.uptimeMillis();
		if (mState == PlayerState.COMPLETE) {
			startPlaying();
		} else {
			updateAdBreak();
		}
		fire(mQosListeners, l -> l.onSeekComplete(mTime));
	}

	@Override
	public void release() {
		mLoads++;
		mHandler.removeCallbacks(mTick);
		mCurrentBreak = null;
		setState(PlayerState.RELEASED, null);
		mPlaybackListeners.clear();
		mAdListeners.clear();
		mQosListeners.clear();
	}

	@Override
	public long getCurrentTime() {
		return mTime;
	}

	@Override
	public TimeRange getPlaybackRange() {
		return mRange;
	}

	/**
	 * The whole stream can be sought, as the playlist lists it.
	 */
	@Override
	public TimeRange getSeekableRange() {
		return mRange;
	}

	/**
	 * Nothing is loaded to play, so the whole stream counts as buffered.
	 */
	@Override
	public TimeRange getBufferedRange() {
		return mRange;
	}

	@Override
	public Timeline<TimelineMarker> getTimeline() {
		return mTimeline;
	}

	@Override
	public PlayerState getStatus() {
		return mState;
	}

	@Override
	public MediaPlayerItem getCurrentItem() {
		return mItem;
	}

	@Override
	public MediaPlayerView getView() {
		return mView;
	}

	private void scheduleTick() {
		mHandler.removeCallbacks(mTick);
		if (mState == PlayerState.PLAYING) {
			mHandler.postDelayed(mTick, TICK_MS);
		}
	}

	/**
	 * Moves the media time on by the time passed while playing, through the ad breaks, to the end.
	 */
	private void advance() {
		if (mState != PlayerState.PLAYING) {
			return;
		}
		long now = SystemClock.uptimeMillis();
		mTime = Math.min(mTime + now - mLastTick, mRange.getEnd());
		mLastTick = now;
		updateAdBreak();
		if (mTime >= mRange.getEnd() && mState == PlayerState.PLAYING) {
			mHandler.removeCallbacks(mTick);
			setState(PlayerState.COMPLETE, null);
			fire(mPlaybackListeners, l -> l.onPlayComplete());
		}
	}

	/**
	 * Reports leaving the ad break the time was in and entering the one it is in now, or the
	 * progress through the same one.
	 */
	private void updateAdBreak() {
		if (mState != PlayerState.PLAYING && mState != PlayerState.PAUSED) {
			return;
		}
		Break now = null;
		for (Break candidate : mBreaks) {
			if (mTime >= candidate.mAdBreak.getTime() && mTime < candidate.mAdBreak.getTime() + candidate.mAdBreak.getDuration()) {
				now = candidate;
			}
		}
		final Break last = mCurrentBreak;
		if (now != null && now == last) {
			final int progress = (int) ((mTime - now.mAdBreak.getTime()) * 100 / now.mAdBreak.getDuration());
			fire(mAdListeners, l -> l.onAdProgress(last.mAdBreak, last.mAd, progress));
			return;
		}
		mCurrentBreak = now;
		if (last != null) {
			fire(mAdListeners, l -> l.onAdComplete(last.mAdBreak, last.mAd));
			fire(mAdListeners, l -> l.onAdBreakComplete(last.mAdBreak));
		}
		final Break next = now;
		if (next != null) {
			fire(mAdListeners, l -> l.onAdBreakStart(next.mAdBreak));
			fire(mAdListeners, l -> l.onAdStart(next.mAdBreak, next.mAd));
		}
	}

	/**
	 * A tap on the view while an ad with a click-through page plays.
	 */
	private void clickAd() {
		final Break current = mCurrentBreak;
		if (current != null && current.mClick != null) {
			fire(mAdListeners, l -> l.onAdClick(current.mAdBreak, current.mAd, current.mClick));
		}
	}

	private void setState(PlayerState aState, MediaPlayerNotification aNotification) {
		if (mState == PlayerState.RELEASED) {
			return;
		}
		mState = aState;
		fire(mPlaybackListeners, l -> l.onStateChanged(aState, aNotification));
	}

	/**
	 * Calls each listener that is still registered, so a listener may remove listeners or release
	 * the player.
	 */
	private static <L> void fire(List<L> aListeners, Consumer<L> aCall) {
		for (L listener : new ArrayList<L>(aListeners)) {
			if (aListeners.contains(listener)) {
				aCall.accept(listener);
			}
		}
	}

	private static final class Item implements MediaPlayerItem {

		private final MediaResource mResource;
		private final boolean mLive;

		Item(MediaResource aResource, boolean aLive) {
			mResource = aResource;
			mLive = aLive;
		}

		@Override
		public boolean isLive() {
			return mLive;
		}

		@Override
		public MediaResource getResource() {
			return mResource;
		}
	}

	/**
	 * An ad break on the timeline, with its one ad.
	 */
	private static final class Break {

		final AdBreak mAdBreak;
		final Ad mAd;
		final AdClick mClick;

		Break(AdBreak anAdBreak, Ad anAd, AdClick aClick) {
			mAdBreak = anAdBreak;
			mAd = anAd;
			mClick = aClick;
		}
	}
}
