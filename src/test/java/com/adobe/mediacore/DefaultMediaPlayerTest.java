package com.adobe.mediacore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.adobe.mediacore.metadata.Metadata;
import com.adobe.mediacore.metadata.TimedMetadata;
import com.adobe.mediacore.timeline.TimelineMarker;
import com.adobe.mediacore.timeline.advertising.Ad;
import com.adobe.mediacore.timeline.advertising.AdBreak;
import com.adobe.mediacore.timeline.advertising.AdBreakPolicy;
import com.adobe.mediacore.timeline.advertising.AdBreakPolicySelector;
import com.adobe.mediacore.timeline.advertising.AdClick;
import com.adobe.mediacore.timeline.advertising.ContentResolver;
import com.adobe.mediacore.timeline.advertising.MetadataResolver;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * The player stand-in walks the states the video player waits for, in order, and plays the playlist's
 * cued ad break on its clock.
 */
@RunWith(RobolectricTestRunner.class)
public class DefaultMediaPlayerTest {

	private static final String PLAYLIST = "#EXTM3U\n#EXT-X-TARGETDURATION:4\n#EXTINF:4.0,\na.ts\n"
			+ "#EXT-X-CUE-OUT:DURATION=4\n#EXTINF:4.0,\nad.ts\n#EXT-X-CUE-IN\n#EXTINF:2.0,\nb.ts\n#EXT-X-ENDLIST\n";

	private HttpServer mServer;
	private MediaPlayer mPlayer;
	private final List<String> mEvents = new ArrayList<String>();

	@Before
	public void setUp() throws Exception {
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mServer.createContext("/", exchange -> {
			boolean found = exchange.getRequestURI().getPath().equals("/v.m3u8");
			byte[] body = (found ? PLAYLIST : "missing").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(found ? 200 : 404, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		mServer.start();
		mPlayer = DefaultMediaPlayer.create(RuntimeEnvironment.getApplication());
		mPlayer.addEventListener(MediaPlayer.Event.PLAYBACK, new Recorder());
		mPlayer.addEventListener(MediaPlayer.Event.AD_PLAYBACK, new AdRecorder());
		mPlayer.registerAdClientFactory(new AdvertisingFactory() {
			@Override
			public PlacementOpportunityDetector createOpportunityDetector(MediaPlayerItem anItem) {
				return null;
			}

			@Override
			public AdBreakPolicySelector createAdBreakPolicySelector(MediaPlayerItem anItem) {
				return (anAdBreak, anInformation) -> AdBreakPolicy.KEEP;
			}

			@Override
			public ContentResolver createContentResolver(MediaPlayerItem anItem) {
				return new MetadataResolver();
			}
		});
	}

	@After
	public void tearDown() {
		mServer.stop(0);
	}

	@Test
	public void walksToPreparedThenPlaysThroughTheCuedAdBreakOnItsClock() throws Exception {
		load("/v.m3u8", MediaPlayer.PlayerState.PREPARED);
		assertEquals(Arrays.asList("INITIALIZING", "INITIALIZED", "PREPARING", "PREPARED", "prepared"), mEvents);
		assertEquals(10000, mPlayer.getPlaybackRange().getDuration());
		Iterator<TimelineMarker> markers = mPlayer.getTimeline().timelineMarkers();
		TimelineMarker marker = markers.next();
		assertEquals(4000, marker.getTime());
		assertEquals(4000, marker.getDuration());

		mEvents.clear();
		mPlayer.play();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(3000, mPlayer.getCurrentTime());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
		assertEquals(10000, mPlayer.getCurrentTime());
		assertEquals(Arrays.asList("PLAYING", "playStart", "adBreakStart 4000", "adStart", "adComplete", "adBreakComplete",
				"COMPLETE", "playComplete"), mEvents);

		mPlayer.seek(0);
		assertEquals(MediaPlayer.PlayerState.PLAYING, mPlayer.getStatus());
	}

	@Test
	public void aPlaylistThatCannotBeReadIsAnError() throws Exception {
		load("/gone.m3u8", MediaPlayer.PlayerState.ERROR);
		assertEquals("INITIALIZING", mEvents.get(0));
		assertTrue(mEvents.get(1), mEvents.get(1).startsWith("ERROR 1 - The playlist cannot be read"));
	}

	private void load(String aPath, MediaPlayer.PlayerState aState) throws InterruptedException {
		String url = "http://127.0.0.1:" + mServer.getAddress().getPort() + aPath;
		mPlayer.replaceCurrentItem(new MediaResource(url, MediaResource.Type.HLS, new Metadata()));
		mPlayer.prepareToPlay();
		for (int i = 0; i < 500 && mPlayer.getStatus() != aState; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private class Recorder implements MediaPlayer.PlaybackEventListener {
		@Override
		public void onStateChanged(MediaPlayer.PlayerState aState, MediaPlayerNotification aNotification) {
			mEvents.add(aState + (aNotification != null ? " " + aNotification : ""));
		}

		@Override
		public void onSizeAvailable(long aHeight, long aWidth) {
		}

		@Override
		public void onPrepared() {
			mEvents.add("prepared");
		}

		@Override
		public void onPlayStart() {
			mEvents.add("playStart");
		}

		@Override
		public void onPlayComplete() {
			mEvents.add("playComplete");
		}

		@Override
		public void onUpdated() {
		}

		@Override
		public void onTimelineUpdated() {
		}

		@Override
		public void onTimedMetadata(TimedMetadata aTimedMetadata) {
		}
	}

	private class AdRecorder implements MediaPlayer.AdPlaybackEventListener {
		@Override
		public void onAdBreakStart(AdBreak anAdBreak) {
			mEvents.add("adBreakStart " + anAdBreak.getTime());
		}

		@Override
		public void onAdStart(AdBreak anAdBreak, Ad anAd) {
			mEvents.add("adStart");
		}

		@Override
		public void onAdProgress(AdBreak anAdBreak, Ad anAd, int aProgress) {
		}

		@Override
		public void onAdComplete(AdBreak anAdBreak, Ad anAd) {
			mEvents.add("adComplete");
		}

		@Override
		public void onAdBreakComplete(AdBreak anAdBreak) {
			mEvents.add("adBreakComplete");
		}

		@Override
		public void onAdClick(AdBreak anAdBreak, Ad anAd, AdClick anAdClick) {
		}
	}
}
