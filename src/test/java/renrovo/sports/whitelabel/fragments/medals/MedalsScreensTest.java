package renrovo.sports.whitelabel.fragments.medals;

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
public class MedalsScreensTest {
	private StartedApp mApp;

	@After
	public void tearDown() {
		mApp.stop();
	}

	/**
	 * On a tablet the medal table shows its progress, its rows and the infographic; a country's row
	 * opens its medallists, and the medals by sport open a sport's medal events.
	 */
	@Test
	public void theMedalTableOpensACountrysMedallistsAndASportsMedals() throws Exception {
		mApp = StartedApp.start(true, 0);

		mApp.tap("Medal Table");
		assertTrue(mApp.texts().toString(), mApp.texts().containsAll(List.of("8 of 10 events awarded", "United States", "Norway", "Germany")));
		WebView infographic = (WebView) mApp.activity().findViewById(R.id.infographic_webview);
		assertTrue(shadowOf(infographic).getLastLoadedUrl(), shadowOf(infographic).getLastLoadedUrl().endsWith("/pages/medals_infographic.html"));

		mApp.tap("United States");
		assertTrue(mApp.texts().toString(), mApp.texts().containsAll(List.of("Medallists: United States", "Jake Morrow")));

		mApp.tap("Medals by Sport");
		mApp.tap("Alpine Skiing");
		assertTrue(mApp.texts().toString(), mApp.texts().containsAll(List.of("Alpine Skiing Medals", "Men's Downhill", "Jake Morrow (USA)")));
	}
}
