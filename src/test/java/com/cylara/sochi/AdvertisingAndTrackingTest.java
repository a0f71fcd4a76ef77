package com.cylara.sochi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.adobe.adms.measurement.ADMS_Measurement;
import com.google.ads.doubleclick.DfpAdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdvertisingAndTrackingTest {
	private StartedApp mApp;

	@Before
	public void setUp() {
		ADMS_Measurement.sharedInstance().getCalls().clear();
	}

	@After
	public void tearDown() {
		// A test that never set mApp would make this throw NullPointerException.
		mApp.stop();
	}

	/**
	 * String.matches needs the whole line to match, so patterns end in .* wherever the recorded
	 * text goes on.
	 */
	private static int count(List<String> lines, String regex) {
		int count = 0;
		for (String line : lines) {
			if (line.matches(regex))
				count++;
		}
		return count;
	}

	/**
	 * A page's advertising section requests a DFP banner for its unit and shows its sponsor's image in
	 * the top strip; a page without one hides both.
	 */
	@Test
	public void aPageShowsTheAdsOfItsFeedAndAPageWithoutAdsHidesThem() throws Exception {
		// A phone on a free port; the call returns once the main screen has settled.
		mApp = StartedApp.start(false, 0);
		mApp.menu();
		mApp.tap("Top Stories");

		FrameLayout top = (FrameLayout) mApp.activity().findViewById(R.id.ADV_TOP);
		FrameLayout banner = (FrameLayout) mApp.activity().findViewById(R.id.ADV);
		assertEquals(View.VISIBLE, top.getVisibility());
		// The sponsor image must have been made from this drawable resource.
		assertEquals(R.drawable.teamusa_coke, shadowOf(((ImageView) top.getChildAt(0)).getDrawable()).getCreatedFromResId());
		assertEquals(0xFFE51E2B, ((ColorDrawable) top.getBackground()).getColor());
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertTrue(banner.getChildAt(0) instanceof DfpAdView);
		// The AdView messages are joined with newlines so that a failing assertion prints every
		// request.
		StringBuilder requests = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdView"))
			requests.append(item.msg).append('\n');
		assertTrue(requests.toString(), requests.toString().contains("unitId=/1234/sochi/topstories, sizes=[320x50, 300x50]"));
		// (?s) lets .* cross the joining newlines, and [^}]* keeps the section extra inside the
		// same extras braces.
		assertTrue(requests.toString(), requests.toString().matches("(?s).*unitId=/1234/sochi/topstories.*extras=\\{[^}]*section=topstories.*"));

		mApp.menu();
		mApp.tap("News");
		assertEquals(View.GONE, top.getVisibility());
		assertEquals(View.GONE, banner.getVisibility());
	}

	/**
	 * The trackers start with the activity; each page view is tracked once, with the parameters the
	 * asset file gives the phone, and the feeds' sponsor pixels are fetched with the time and the device
	 * type filled in. The menu's share item tracks event24.
	 */
	@Test
	public void eachPageViewIsTrackedOnceAndTheMenuShareTracksEvent24() throws Exception {
		mApp = StartedApp.start(false, 0);
		mApp.menu();
		mApp.tap("Top Stories");

		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ExampleApp"))
			assertFalse(item.msg, item.msg.contains("initTracking() exception"));
		List<String> calls = ADMS_Measurement.sharedInstance().getCalls();
		assertEquals(calls.toString(), 1, count(calls, "configureMeasurement .*"));
		// Each lookahead finds its parameter anywhere in the map, so the order of entries does not
		// matter.
		assertEquals(calls.toString(), 1, count(calls, "trackAppState pageView \\{(?=.*pageName=home)(?=.*prop1=android)(?=.*channel=sochi2014).*"));
		assertEquals(calls.toString(), 1, count(calls, "trackAppState pageView \\{(?=.*pageName=topstories)(?=.*prop1=android)(?=.*channel=sochi2014).*"));
		List<String> requests = mApp.server.getRequests();
		// t must be exactly thirteen digits and d must be android, with nothing after them.
		assertEquals(requests.toString(), 1, count(requests, "GET /pixel/menu\\?t=\\d{13}&d=android"));
		assertEquals(requests.toString(), 1, count(requests, "GET /pixel/home\\?t=\\d{13}&d=android"));

		// Calling the window callback directly stands in for a press on the share item; settle(1)
		// lets the tracking call run.
		mApp.activity().getWindow().getCallback().onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.renrovo_share));
		mApp.settle(1);
		assertEquals(calls.toString(), 1, count(calls, "trackEvents event24 \\{events=event24\\}"));
	}

	/**
	 * The tablet's share button tracks event24 and offers the page to the apps that share.
	 */
	@Test
	public void theTabletShareButtonTracksEvent24() throws Exception {
		// As a tablet, where the share button sits in the action bar.
		mApp = StartedApp.start(true, 0);
		mApp.activity().findViewById(R.id.actionbar_share).performClick();
		mApp.settle(1);

		List<String> calls = ADMS_Measurement.sharedInstance().getCalls();
		assertEquals(calls.toString(), 1, count(calls, "trackEvents event24 \\{events=event24\\}"));
		// The chooser is the last intent meant for another app.
		assertEquals(Intent.ACTION_CHOOSER, mApp.foreignIntents().get(mApp.foreignIntents().size() - 1).getAction());
	}
}
