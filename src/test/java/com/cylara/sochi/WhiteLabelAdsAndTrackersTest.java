package com.cylara.sochi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RelativeLayout;

import com.adobe.mobile.Config;
import com.google.ads.AdSize;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.renrovo.tdmf.TDMFMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;

import renrovo.sports.advertising.AdvertisingHandler;
import renrovo.sports.advertising.DoubleClickAdv;
import renrovo.sports.advertising.EmediateAdvertisingPlugin;
import renrovo.sports.advertising.GoogleAdvertisingPlugin;
import renrovo.sports.advertising.NewAdvertisingHandler;
import renrovo.sports.analytics.AnalyticsHandler;
import renrovo.sports.analytics.GASender;
import renrovo.sports.analytics.GoogleAnalyticsTracker;
import renrovo.sports.analytics.Omniture4Tracker;
import renrovo.sports.analytics.TrackingHandler;
import renrovo.sports.settings.SettingsManager;
import renrovo.sports.whitelabel.SportsApplication;
import renrovo.sports.data.HandlerMessages;

/**
 * The white-label framework's ad plugins and trackers that this app does not register, registered on
 * the started app's handlers as a white-label app registers them; the medal table's feed has a section
 * entry for each.
 */
@RunWith(RobolectricTestRunner.class)
public class WhiteLabelAdsAndTrackersTest {
	private StartedApp mApp;
	private SettingsManager mMgr;

	@After
	public void tearDown() {
		mApp.stop();
	}

	private void start() throws Exception {
		mApp = StartedApp.start(false, 0);
		mMgr = SportsApplication.getApplication().getSettingsManager();
	}

	private static String logs(String tag) {
		StringBuilder logs = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			logs.append(item.msg).append('\n');
		return logs.toString();
	}

	/**
	 * The messages logged under the tag once one holds the text; the app works on until then, for up
	 * to ten seconds.
	 */
	private String logsOnceThere(String tag, String text) {
		for (int i = 0; i < 20 && !logs(tag).contains(text); i++)
			mApp.settle(0.5);
		return logs(tag);
	}

	/**
	 * The first item's extension of a section of the medal table's feed, as its page is given it.
	 */
	@SuppressWarnings("unchecked")
	private <T> ArrayList<T> section(String id, String extension) throws Exception {
		TDMFMessage page = mMgr.getExtendedTDMFMessageRetriever().getTDMFMessageFactory().fromUrl("http://127.0.0.1:" + mApp.server.getPort() + "/medaltable.json");
		return (ArrayList<T>) page.getSection(id).Items[0].Extensions.get(extension);
	}

	/**
	 * A page's advertising section: the DFP plugin requests the settings' unit with a plain request, or,
	 * with no DFP unit in the settings, the section's unit with its additional parameters and the device
	 * type; Emediate requests a campaign with the section's parameters; DoubleClickAdv on the older
	 * handler requests its own unit. hide() hides each one's container.
	 */
	@Test
	public void theOtherAdPluginsRequestTheAdsOfAPagesSectionAndHideTheirContainers() throws Exception {
		start();
		NewAdvertisingHandler handler = mMgr.getAdvertisingHandler();
		GoogleAdvertisingPlugin settingsUnit = new GoogleAdvertisingPlugin(mMgr, R.id.ADV, new AdSize[] { AdSize.SMART_BANNER }, null);
		EmediateAdvertisingPlugin emediate = new EmediateAdvertisingPlugin(mMgr, R.id.ADV_TOP, null);
		handler.registerPlugin(settingsUnit);
		handler.registerPlugin(emediate);
		handler.sendEmptyMessage(HandlerMessages.ADV_INIT);
		mApp.settle(0.1);
		// The settings file pairs DFP with /sochi/android; a second DFP plugin starts with no DFP unit there.
		mMgr.getSettings().getAdvertisingSettings().setAdvertisingServiceTypes("Emediate");
		handler.registerPlugin(new GoogleAdvertisingPlugin(mMgr, R.id.ADV, new AdSize[] { AdSize.IAB_MRECT }, null));
		handler.sendEmptyMessage(HandlerMessages.ADV_INIT);
		mApp.open("Medal Table");

		String requests = logsOnceThere("AdView", "sizes=[IAB_MRECT]");
		assertTrue(requests, requests.contains("unitId=/sochi/android, sizes=[SMART_BANNER], extras=null"));
		assertTrue(requests, requests.contains("unitId=/1234/sochi/medals, sizes=[IAB_MRECT], extras={type=android, section=medals}"));
		assertTrue(logs("EmediateView"), logs("EmediateView").contains("params=[cu=5678, section=medals]"));
		View banner = mApp.activity().findViewById(R.id.ADV);
		View top = mApp.activity().findViewById(R.id.ADV_TOP);
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals(View.VISIBLE, top.getVisibility());
		settingsUnit.hide();
		emediate.hide();
		assertEquals(View.GONE, banner.getVisibility());
		assertEquals(View.GONE, top.getVisibility());

		RelativeLayout strip = new RelativeLayout(mApp.activity());
		DoubleClickAdv doubleClick = new DoubleClickAdv(mApp.activity(), strip, new AdSize[] { new AdSize(320, 50) }, "/sochi/android/strip");
		AdvertisingHandler older = new AdvertisingHandler();
		older.registerPlugin(doubleClick);
		older.show(section("advertising", "Advertising"));
		assertTrue(logs("AdView"), logs("AdView").contains("unitId=/sochi/android/strip, sizes=[320x50], extras=null"));
		older.hide();
		assertEquals(View.GONE, strip.getVisibility());
	}

	/**
	 * A page's tracking section reaches the Google Analytics tracker of the settings' key as a hit
	 * named by its pageView parameter, and the tracker a GASender is given as an app view named by its
	 * SCREEN_NAME.
	 */
	@Test
	public void aPagesTrackingSectionReachesGoogleAnalytics() throws Exception {
		start();
		mMgr.getSettings().getLoggingSettings().setTrackingServiceTypes("Flurry, GoogleAnalytics");
		mMgr.getSettings().getLoggingSettings().setTrackingServiceAPIKeys("sochi-flurry-key, UA-1");
		TrackingHandler handler = mMgr.getStatLoggingHandler();
		handler.registerPlugin(new GoogleAnalyticsTracker());
		handler.sendEmptyMessage(HandlerMessages.STATISTICS_LOGGING_INIT);
		mApp.open("Medal Table");
		AnalyticsHandler senders = new AnalyticsHandler();
		senders.registerPlugin(new GASender(GoogleAnalytics.getInstance(mApp.activity()).getTracker("UA-2")));
		senders.send(section("tracking", "Tracking"));

		String hits = logsOnceThere("Tracker", "UA-1");
		assertTrue(hits, hits.contains("UA-1 send {&cd=medals:table, &t=pageView}"));
		assertTrue(hits, hits.contains("UA-2 send {&cd=Medal Table, &t=appview}"));
	}

	/**
	 * A page's tracking section reaches the Adobe Mobile library as a state named by its action with its
	 * parameters as context data, as the library's debug log shows the hit it queues.
	 */
	@Test
	public void aPagesTrackingSectionReachesTheAdobeMobileLibrary() throws Exception {
		start();
		Config.setDebugLogging(true);
		mMgr.getStatLoggingHandler().registerPlugin(new Omniture4Tracker());
		mMgr.getStatLoggingHandler().sendEmptyMessage(HandlerMessages.STATISTICS_LOGGING_INIT);
		mApp.open("Medal Table");

		String hits = logsOnceThere("ADBMobile", "pageName=medals%3Atable");
		assertTrue(hits, hits.matches("(?s).*Request Queued \\(.*&pageName=medals%3Atable&\\.c&.*&pageName=pageView&.*"));
	}
}
