package com.cylara.sochi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
	private StartedApp mApp;

	@After
	public void tearDown() {
		mApp.stop();
	}

	/**
	 * The splash downloads the config, fires its pixels and hands on to the main screen, whose drawer
	 * holds one entry for each item of the config feed's menu section, and which opens the default page.
	 */
	@Test
	public void startsOnTheMainScreenWithTheDrawerFilledFromTheConfigFeed() throws Exception {
		mApp = StartedApp.start(false, 0);

		assertTrue(mApp.activity() instanceof MainActivity);
		assertTrue(mApp.server.getRequests().toString(), mApp.server.getRequests().get(0).startsWith("GET /config.json"));
		assertTrue(mApp.server.getRequests().toString().contains("GET /pixel/loading?sponsor=teamusa_coke"));
		assertTrue(mApp.server.getRequests().toString().contains("GET /pixel/interstitial?sponsor=teamusa_coke"));

		List<String> expected = new ArrayList<String>();
		JsonElement config = JsonParser.parseReader(new FileReader("stubs/feeds/config.json"));
		for (JsonElement item : config.getAsJsonObject().get("Sections").getAsJsonArray().get(0).getAsJsonObject().get("Items").getAsJsonArray())
			expected.add(item.getAsJsonObject().get("Title").getAsString());
		assertEquals(expected, mApp.menuTitles());
		assertTrue(mApp.server.getRequests().toString().contains("GET /home.json"));
	}

	/**
	 * Back on the splash, before the config has come, leaves the app: the config arriving later opens
	 * no main screen.
	 */
	@Test
	public void backOnTheSplashBeforeTheConfigLeavesTheApp() throws Exception {
		List<Runnable> held = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		mApp = StartedApp.launch();
		mApp.back();
		ShadowPausedAsyncTask.overrideExecutor(null);
		for (Runnable task : held)
			task.run();
		mApp.settle(6);

		assertTrue(mApp.server.getRequests().toString(), mApp.isClosed());
	}
}
