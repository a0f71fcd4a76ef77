package com.cylara.sochi.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Log;
import android.widget.ListView;

import com.cylara.sochi.R;
import com.cylara.sochi.StartedApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import renrovo.sports.data.ExtendedCategory;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
	private StartedApp mApp;

	@After
	public void tearDown() {
		mApp.stop();
	}

	/**
	 * The start opens on the home page, whose sections follow the view model's order, not the feed's
	 * (the feed lists the news first). A pull at the top fetches the feed again; a header tap runs
	 * no command; a news row opens its detail page and a see-all link its list. On a tablet, where
	 * the news rows hold two stories each.
	 */
	@Test
	public void startsOnTheHomePageWhoseRowsOpenTheirPages() throws Exception {
		mApp = StartedApp.start(true, 0);
		assertTrue(mApp.texts().toString(), mApp.texts().containsAll(Arrays.asList("SPONSOR", "DON'T MISS", "Prime Time Companion", "COUNTDOWN")));
		ListView list = (ListView) mApp.activity().findViewById(R.id.listview_home);
		List<String> sections = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			if (list.getItemAtPosition(i) instanceof ExtendedCategory)
				sections.add(((ExtendedCategory) list.getItemAtPosition(i)).Description);
		}
		assertEquals(Arrays.asList("Sponsor", "Don't miss", "Countdown", "Vancouver 2010 medals", "Top videos",
				"Today's schedule", "Medal standings", "Latest news"), sections);

		mApp.pull();
		assertEquals(2, mApp.server.getRequests().stream().filter(request -> request.startsWith("GET /home.json")).count());

		mApp.tap("LATEST NEWS");
		for (ShadowLog.LogItem log : ShadowLog.getLogs())
			assertFalse(log.msg, log.type == Log.ERROR && log.msg.contains("SelectItemDoubleList"));
		assertTrue(mApp.texts().toString(), mApp.texts().contains("Hosts open their campaign on home ice"));

		mApp.tap("Hosts open their campaign on home ice");
		assertTrue(mApp.server.getRequests().contains("GET /home/story1.json"));
		assertTrue(mApp.loadedPages().stream().anyMatch(url -> url != null && url.endsWith("/home/story1.html")));

		mApp.back();
		mApp.tap("All videos");
		assertTrue(mApp.server.getRequests().contains("GET /videos.json"));
		assertTrue(mApp.texts().toString(), mApp.texts().contains("Ski jumping: final round"));
	}
}
