package renrovo.sports.whitelabel.fragments.generic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;

import com.cylara.sochi.StartedApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
	private StartedApp mApp;

	@After
	public void tearDown() {
		mApp.stop();
	}

	/**
	 * The settings screen shows the push toggles and the app's version; turning medal alerts off
	 * drops its topic on the push server, the setting is still off after a restart of the app, and
	 * turning it on adds the topic again.
	 */
	@Test
	public void aToggleDropsAndAddsItsTopicAndSurvivesARestart() throws Exception {
		mApp = StartedApp.start(false, 0);
		openSettings();
		List<String> toggles = Arrays.asList("Medal alerts", "Breaking news", "Daily medal summary", "Ice hockey final scores",
				"Curling final scores", "My country's medals", "My country's daily summary");
		assertTrue(mApp.texts().toString(), mApp.texts().containsAll(toggles));
		Application app = RuntimeEnvironment.getApplication();
		int versionCode = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
		String versionName = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
		assertTrue(mApp.texts().contains(versionName + "(" + versionCode + ")"));
		assertTrue(mApp.server.getPushSubscriptions(StartedApp.DEVICE).contains("PAN_MEDALS_EN"));

		mApp.tap("Medal alerts");
		assertFalse(checkBox("Medal alerts").isChecked());
		assertEquals("[BREAKING_NEWS_EN]", mApp.server.getPushSubscriptions(StartedApp.DEVICE).toString());

		restart();
		openSettings();
		assertFalse(checkBox("Medal alerts").isChecked());
		assertTrue(checkBox("Breaking news").isChecked());

		mApp.tap("Medal alerts");
		assertTrue(checkBox("Medal alerts").isChecked());
		assertEquals("[BREAKING_NEWS_EN, PAN_MEDALS_EN]", mApp.server.getPushSubscriptions(StartedApp.DEVICE).toString());
	}

	/**
	 * Contact us opens a mail to the configured address with the app's name and version, and Legal
	 * opens the legal page.
	 */
	@Test
	public void contactUsWritesAMailAndLegalOpensItsPage() throws Exception {
		mApp = StartedApp.start(false, 0);
		openSettings();

		mApp.tap("Contact us");
		Intent chooser = mApp.foreignIntents().get(mApp.foreignIntents().size() - 1);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("message/rfc822", mail.getType());
		assertArrayEquals(new String[] { "support@sochi2014.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Sochi 2014", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT), mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("Sochi 2014 1.0(1), Android "));

		mApp.tap("Legal");
		Intent legal = mApp.foreignIntents().get(mApp.foreignIntents().size() - 1);
		assertEquals(Intent.ACTION_VIEW, legal.getAction());
		assertTrue(legal.getDataString(), legal.getDataString().endsWith("/pages/legal.html"));
	}

	private void openSettings() {
		mApp.menu();
		mApp.tap("Settings");
	}

	/**
	 * Closes the app and starts it again from its launcher icon.
	 */
	private void restart() {
		Application app = RuntimeEnvironment.getApplication();
		mApp.activity().finish();
		mApp.settle(1);
		app.startActivity(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		mApp.settle(8);
	}

	private CheckBox checkBox(String text) {
		return (CheckBox) mApp.find(text);
	}
}
