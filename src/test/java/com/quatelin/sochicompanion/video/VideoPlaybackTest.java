package com.quatelin.sochicompanion.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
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
import com.quatelin.sochicompanion.base.DetailsActivity;
import com.quatelin.sochicompanion.base.FullscreenVideoActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Videos played from the app's start: a companion video card's details play inline, and the app's
 * video list and an athlete's videos play in the full-screen player.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlaybackTest {
	private StartedApp mApp;

	@After
	public void tearDown() {
		mApp.stop();
	}

	/**
	 * A video of the app's video list (a grid on a tablet) opens the full-screen player, which loads its
	 * playlist, hides the spinner once prepared and plays with the time advancing.
	 */
	@Test
	public void aVideoOfTheVideoListPlaysInTheFullscreenPlayer() throws Exception {
		openVideo(true, "Ski jumping: final round");

		assertTrue(mApp.activity() instanceof FullscreenVideoActivity);
		assertEquals("http://127.0.0.1:" + mApp.server.getPort() + "/video/skijump_final.m3u8",
				mApp.activity().getIntent().getStringExtra("video_url"));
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
	 * During the cued break the ad overlay counts the ad's seconds, the seek bar takes no drags,
	 * Omniture hears the ad's start and a tap on the video opens the ad's page; after it the overlay
	 * goes, the ad's end is tracked and the video plays on, the content after the break tracked as a
	 * new start.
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
		tapVideo();
		Intent click = mApp.foreignIntents().get(mApp.foreignIntents().size() - 1);
		assertEquals(Intent.ACTION_VIEW, click.getAction());
		assertTrue(click.getDataString(), click.getDataString().endsWith("/video/ad_page.html"));

		mApp.settle(15);
		assertEquals(View.GONE, overlay.getVisibility());
		assertEquals(1, tracked(calls, "Ad:End"));
		String adEnd = ADMS_Measurement.sharedInstance().getCalls().stream().skip(calls).filter(call -> call.contains("linkName=Ad:End")).findFirst().get();
		assertTrue("the break's own seconds: " + adEnd, adEnd.matches(".*seconds=1[4-6]\\b.*"));
		assertEquals("the content before and after the break", 2, tracked(calls, "Video:Start"));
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
		assertTrue(stream.toString(), stream.stream().anyMatch(call -> call.startsWith("setClip") && call.contains("ns_st_ad=0") && call.contains("ns_st_cl=60000")));
		assertTrue(stream.toString(), stream.get(stream.size() - 1).startsWith("END "));
		assertTrue(stream.toString(), stream.contains("PLAY 0"));
	}

	/**
	 * On a tablet a video card's details open beside the timeline with the player, which prepares and
	 * plays; full screen hides the timeline and back shows it again, and the video plays on throughout
	 * without loading again.
	 */
	@Test
	public void aVideoCardPlaysInlineAndFullScreenAndBackOnATablet() throws Exception {
		openVideoCard(true);

		assertTrue(mApp.activity() instanceof MainActivity);
		View timeline = mApp.activity().findViewById(R.id.timeline_container);
		assertTrue(isIn(mApp.activity().findViewById(R.id.media_player_frame), R.id.video_player_ui_container));
		assertEquals(View.GONE, mApp.activity().findViewById(R.id.video_player_loading).getVisibility());
		assertAdvances(2);

		tapFullscreen();
		assertEquals(View.GONE, timeline.getVisibility());
		assertTrue(isIn(mApp.activity().findViewById(R.id.media_player_frame), R.id.video_player_ui_container_fullscreen));
		assertAdvances(2);

		tapFullscreen();
		assertEquals(View.VISIBLE, timeline.getVisibility());
		assertTrue(isIn(mApp.activity().findViewById(R.id.media_player_frame), R.id.video_player_ui_container));
		assertAdvances(2);
		assertEquals(1, Collections.frequency(mApp.server.getRequests(), "GET /video/slalom_ad.m3u8"));
	}

	/**
	 * On a phone the full-screen button turns the details to landscape with the player filling the
	 * screen, and the button again turns them back with the player inline; the video plays on without
	 * loading again.
	 */
	@Test
	public void aVideoCardGoesFullScreenAndBackOnAPhone() throws Exception {
		openVideoCard(false);
		assertTrue(mApp.activity() instanceof DetailsActivity);

		tapFullscreen();
		assertEquals(Configuration.ORIENTATION_LANDSCAPE, mApp.activity().getResources().getConfiguration().orientation);
		assertTrue(isIn(mApp.activity().findViewById(R.id.media_player_frame), R.id.video_player_ui_container_fullscreen));
		assertAdvances(2);

		tapFullscreen();
		assertEquals(Configuration.ORIENTATION_PORTRAIT, mApp.activity().getResources().getConfiguration().orientation);
		assertTrue(isIn(mApp.activity().findViewById(R.id.media_player_frame), R.id.video_player_ui_container));
		assertAdvances(2);
		assertEquals(1, Collections.frequency(mApp.server.getRequests(), "GET /video/slalom_ad.m3u8"));
	}

	/**
	 * A video of an athlete card's details plays in the full-screen player.
	 */
	@Test
	public void anAthletesVideoPlaysInTheFullscreenPlayer() throws Exception {
		mApp = StartedApp.start(false, 0);
		mApp.open("Prime Time");
		mApp.tap("Load older events");
		mApp.tap("Meet Jane Doe");
		mApp.activity().findViewById(R.id.row_video_1).performClick();
		mApp.settle(3);

		assertTrue(mApp.activity() instanceof FullscreenVideoActivity);
		assertTrue(mApp.server.getRequests().contains("GET /video/halfpipe.m3u8"));
		assertAdvances(2);
	}

	/**
	 * Opens the details of the companion's video card from the drawer's prime-time entry.
	 */
	private void openVideoCard(boolean tablet) throws Exception {
		mApp = StartedApp.start(tablet, 0);
		mApp.open("Prime Time");
		mApp.tap("Load older events");
		mApp.tap("Watch the opening");
	}

	/**
	 * Shows the controls and taps the full-screen button, as a user does.
	 */
	private void tapFullscreen() {
		tapVideo();
		mApp.activity().findViewById(R.id.video_player_fullscreen).performClick();
		mApp.settle(1);
	}

	private boolean isIn(View view, int containerId) {
		for (View parent = view; parent != null; parent = parent.getParent() instanceof View ? (View) parent.getParent() : null) {
			if (parent.getId() == containerId)
				return parent.getVisibility() == View.VISIBLE;
		}
		return false;
	}

	private void openVideo(boolean tablet, String title) throws Exception {
		mApp = StartedApp.start(tablet, 0);
		mApp.open("Videos");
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
