package com.quatelin.sochicompanion.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.adobe.adms.measurement.ADMS_Measurement;
import com.comscore.streaming.StreamSense;
import com.cylara.sochi.MainActivity;
import com.cylara.sochi.StartedApp;
import com.quatelin.sochicompanion.R;
import com.quatelin.sochicompanion.base.FullscreenVideoActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Videos played from the app's start: from the app's video list in the full-screen player.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlaybackTest {
	private StartedApp mApp;

	@After
	public void tearDown() {
		mApp.stop();
	}

	/**
	 * A video of the app's video list opens the full-screen player, which loads its playlist, hides the
	 * spinner once prepared and plays with the time advancing.
	 */
	@Test
	public void aVideoOfTheVideoListPlaysInTheFullscreenPlayer() throws Exception {
		openVideo(false, "Ski jumping: final round");

		assertTrue(mApp.activity() instanceof FullscreenVideoActivity);
		assertTrue(mApp.server.getRequests().contains("GET /video/skijump_final.m3u8"));
		assertEquals(View.GONE, mApp.activity().findViewById(R.id.video_player_loading).getVisibility());
		assertEquals("01:00", text(R.id.video_player_total));
		assertAdvances(3);
	}

	/**
	 * Dragging the seek bar to its middle moves the time there, and the video plays on from it.
	 */
	@Test
	public void aSeekMovesTheTime() throws Exception {
		openVideo(false, "Hockey: opening game highlights");

		tapVideo();
		dragSeekBarTo(0.5f);
		mApp.settle(1);
		int sought = seconds();
		assertTrue("at " + sought, sought >= 29 && sought <= 32);
		assertAdvances(2);
	}

	/**
	 * During the cued break the ad overlay counts the ad's seconds, the seek bar takes no drags and
	 * Omniture hears the ad's start; after it the overlay goes, the ad's end is tracked and the
	 * video plays on.
	 */
	@Test
	public void anAdBreakShowsTheOverlayThenTheVideoPlaysOn() throws Exception {
		int calls = ADMS_Measurement.sharedInstance().getCalls().size();
		openVideo(false, "Alpine: slalom run");

		mApp.settle(10);
		View overlay = mApp.activity().findViewById(R.id.ad_overlay);
		assertEquals(View.VISIBLE, overlay.getVisibility());
		assertTrue(text(R.id.ad_overlay_text), text(R.id.ad_overlay_text).matches("Advertisement: 1[0-5] s"));
		assertFalse(mApp.activity().findViewById(R.id.video_player_seekbar).isEnabled());
		assertEquals(1, tracked(calls, "Ad:Start"));

		mApp.settle(15);
		assertEquals(View.GONE, overlay.getVisibility());
		assertEquals(1, tracked(calls, "Ad:End"));
		assertTrue("at " + seconds(), seconds() >= 26);
		assertAdvances(2);
	}

	/**
	 * A video whose playlist is not on the server shows the error toast and closes the player.
	 */
	@Test
	public void aBrokenVideoShowsTheErrorToastAndClosesThePlayer() throws Exception {
		openVideo(false, "Biathlon: pursuit");

		assertEquals(mApp.activity().getString(R.string.video_play_error), ShadowToast.getTextOfLatestToast());
		assertTrue(mApp.activity() instanceof MainActivity);
	}

	/**
	 * Omniture hears a video's start and, on leaving the player, its end; StreamSense hears the
	 * playlist, the content clip, play and end through the player's event notifier.
	 */
	@Test
	public void playingAndLeavingAVideoIsTracked() throws Exception {
		int calls = ADMS_Measurement.sharedInstance().getCalls().size();
		int streamCalls = StreamSense.getCalls().size();
		openVideo(false, "Figure skating: short program");
		mApp.back();

		assertTrue(mApp.activity() instanceof MainActivity);
		assertTrue(tracked(calls, "Video:Start") >= 1);
		assertEquals(1, tracked(calls, "Video:End"));
		List<String> stream = new ArrayList<String>(StreamSense.getCalls().subList(streamCalls, StreamSense.getCalls().size()));
		assertTrue(stream.toString(), stream.get(0).startsWith("setPlaylist {ns_st_pl=http://127.0.0.1:" + mApp.server.getPort() + "/video/skating_short.m3u8}"));
		assertTrue(stream.toString(), stream.contains("setClip {ns_st_cl=60000, ns_st_ad=0}") || stream.contains("setClip {ns_st_ad=0, ns_st_cl=60000}"));
		assertTrue(stream.toString(), stream.get(stream.size() - 1).startsWith("END "));
		assertTrue(stream.toString(), stream.contains("PLAY 0"));
	}

	private void openVideo(boolean tablet, String title) throws Exception {
		mApp = StartedApp.start(tablet, 0);
		mApp.menu();
		mApp.tap("Videos");
		mApp.tap(title);
	}

	/**
	 * The time shown moves on while the app runs for the given seconds (give or take the second it
	 * is rounded to).
	 */
	private void assertAdvances(int seconds) throws InterruptedException {
		int before = seconds();
		mApp.settle(seconds);
		int after = seconds();
		assertTrue(before + " then " + after, after >= before + seconds - 1 && after <= before + seconds + 1);
	}

	private String text(int id) {
		return ((TextView) mApp.activity().findViewById(id)).getText().toString();
	}

	/**
	 * The time the control bar shows, in seconds. It shows the time on a tick of its own clock, each
	 * second of real time, so this waits for a tick with the app's clock standing.
	 */
	private int seconds() throws InterruptedException {
		for (int i = 0; i < 24; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		String[] parts = text(R.id.video_player_timer).split(":");
		return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
	}

	private int tracked(int from, String link) {
		int count = 0;
		List<String> calls = ADMS_Measurement.sharedInstance().getCalls();
		for (String call : calls.subList(from, calls.size())) {
			if (call.contains("linkName=" + link))
				count++;
		}
		return count;
	}

	/**
	 * A tap in the middle of the video, which shows the controls.
	 */
	private void tapVideo() {
		View frame = mApp.activity().findViewById(R.id.media_player_frame);
		touch(frame, MotionEvent.ACTION_DOWN, frame.getWidth() / 2f, frame.getHeight() / 2f);
		touch(frame, MotionEvent.ACTION_UP, frame.getWidth() / 2f, frame.getHeight() / 2f);
		mApp.settle(0.5);
	}

	private void dragSeekBarTo(float fraction) {
		View bar = mApp.activity().findViewById(R.id.video_player_seekbar);
		float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
		touch(bar, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f);
		touch(bar, MotionEvent.ACTION_MOVE, x, bar.getHeight() / 2f);
		touch(bar, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f);
	}

	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}
}
