package renrovo.sports.analytics;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.renrovo.tdmf.TrackingExtension;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import renrovo.sports.settings.SettingsManager;
import renrovo.sports.settings.data.LoggingSettings;
import renrovo.sports.whitelabel.SportsApplication;

@RunWith(RobolectricTestRunner.class)
public class GoogleAnalyticsTrackerTest {

	/**
	 * Google Analytics items reach the tracker of the key the settings pair with GoogleAnalytics, as
	 * hits named by their pageView parameter, and the sender as app views named by SCREEN_NAME; other
	 * types reach neither.
	 */
	@Test
	public void googleAnalyticsItemsGoToTheTrackerOfTheSettingsKeyAndToTheSender() {
		SettingsManager mgr = SportsApplication.getApplication().getSettingsManager();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		mgr.setParentActivity(activity);
		LoggingSettings settings = mgr.getSettings().getLoggingSettings();
		settings.setTrackingServiceTypes("Flurry, GoogleAnalytics");
		settings.setTrackingServiceAPIKeys("flurry-key, UA-1");
		HashMap<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("pageView", "medals");
		parameters.put("SCREEN_NAME", "Medal Table");
		ArrayList<TrackingExtension> items = new ArrayList<TrackingExtension>(Arrays.asList(
				new TrackingExtension("pageView", "GoogleAnalytics", "smartphone", parameters),
				new TrackingExtension("pageView", "Omniture", "smartphone", parameters)));

		TrackingHandler handler = new TrackingHandler(mgr);
		handler.registerPlugin(new GoogleAnalyticsTracker());
		handler.handleMessage(handler.obtainMessage(100));
		handler.handleMessage(handler.obtainMessage(103, items));
		AnalyticsHandler senders = new AnalyticsHandler();
		senders.registerPlugin(new GASender(GoogleAnalytics.getInstance(activity).getTracker("UA-2")));
		senders.send(items);

		assertEquals("[send {&cd=medals, &t=pageView}]", GoogleAnalytics.getInstance(activity).getTracker("UA-1").getCalls().toString());
		assertEquals("[send {&cd=Medal Table, &t=appview}]", GoogleAnalytics.getInstance(activity).getTracker("UA-2").getCalls().toString());
	}
}
