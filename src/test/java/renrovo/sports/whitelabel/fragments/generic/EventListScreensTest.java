/*
 * Drives the started app through the schedule and events menus as a user would, checking the
 * requests the stub server received, the texts on screen and the URL loaded for an athlete. Each
 * test starts a fresh StartedApp, and tearDown stops it after each test.
 */
package renrovo.sports.whitelabel.fragments.generic;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.cylara.sochi.StartedApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import renrovo.sports.whitelabel.R;

@RunWith(RobolectricTestRunner.class)
public class EventListScreensTest {
	private StartedApp mApp;

	@After
	public void tearDown() {
		mApp.stop();
	}

	/**
	 * The schedule's grid of sports opens a sport's schedule; the list of events opens an event's
	 * athletes, and an athlete opens the athlete's page.
	 */
	@Test
	public void eventListsOpenASportAnEventAndAnAthletesPage() throws Exception {
		mApp = StartedApp.start(false, 0);
		mApp.menu();
		mApp.tap("Schedule by Sport");
		mApp.tap("Biathlon");
		// The tap on a sport must fetch that sport's schedule feed from the stub server.
		assertTrue(mApp.server.getRequests().toString(), mApp.server.getRequests().contains("GET /schedule_bysport_biathlon.json"));
		assertTrue(mApp.texts().toString(), mApp.texts().contains("Men's 10km Sprint"));

		mApp.menu();
		mApp.tap("Events");
		mApp.tap("Men's Downhill");
		assertTrue(mApp.texts().toString(), mApp.texts().containsAll(List.of("Alpine Skiing: Men's Downhill", "Felix Brandt")));
		mApp.tap("Felix Brandt");
		// The athlete's page opens in the activity's web view, and Robolectric's shadow reports
		// the last URL it was asked to load.
		WebView page = (WebView) mApp.activity().findViewById(R.id.webview);
		assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().endsWith("/pages/athletes/ger_alpine_m.html"));
	}
}
