package renrovo.sports.advertising;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.ads.AdSize;
import com.google.gson.internal.LinkedTreeMap;
import com.renrovo.tdmf.AdvertisingExtension;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import renrovo.sports.settings.SettingsManager;
import renrovo.sports.settings.data.AdvertisingSettings;
import renrovo.sports.whitelabel.R;
import renrovo.sports.whitelabel.SportsApplication;

@RunWith(RobolectricTestRunner.class)
public class GoogleAdvertisingPluginTest {

	private static String requests() {
		StringBuilder requests = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdView"))
			requests.append(item.msg).append('\n');
		return requests.toString();
	}

	/**
	 * The unit id the settings pair with DFP wins over the feed's, and the ad is requested without the
	 * feed's extras; with no DFP id in the settings the feed's unit is requested with its extras and the
	 * device type.
	 */
	@Test
	public void theSettingsUnitIdWinsOverTheFeedsAndWithoutOneTheFeedsIsRequested() {
		SettingsManager mgr = SportsApplication.getApplication().getSettingsManager();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout container = new FrameLayout(activity);
		container.setId(R.id.ADV);
		activity.setContentView(container);
		mgr.setParentActivity(activity);
		AdvertisingExtension dfp = new AdvertisingExtension();
		dfp.Type = "DFP";
		dfp.Parameters.put("unit_id", "/sochi/feed");
		LinkedTreeMap<String, Object> extras = new LinkedTreeMap<String, Object>();
		extras.put("section", "medals");
		dfp.Parameters.put("additionalParameters", extras);
		AdvertisingSettings settings = mgr.getSettings().getAdvertisingSettings();

		settings.setAdvertisingServiceTypes("Emediate, DFP");
		settings.setAdvertisingServiceIDs("e-1, /sochi/settings");
		GoogleAdvertisingPlugin plugin = new GoogleAdvertisingPlugin(mgr, R.id.ADV, new AdSize[] { new AdSize(320, 50) }, null);
		plugin.init();
		plugin.show(dfp);
		assertTrue(requests(), requests().contains("unitId=/sochi/settings, sizes=[320x50], extras=null"));
		assertFalse(requests(), requests().contains("/sochi/feed"));
		assertEquals(View.VISIBLE, container.getVisibility());

		ShadowLog.reset();
		settings.setAdvertisingServiceTypes("Emediate");
		settings.setAdvertisingServiceIDs("e-1");
		plugin = new GoogleAdvertisingPlugin(mgr, R.id.ADV, new AdSize[] { new AdSize(320, 50) }, null);
		plugin.init();
		plugin.show(dfp);
		assertTrue(requests(), requests().matches("(?s).*unitId=/sochi/feed, sizes=\\[320x50\\], extras=\\{(?=[^}]*section=medals)(?=[^}]*type=android).*"));
	}
}
