package renrovo.sports.whitelabel.fragments.countries;

import static org.junit.Assert.assertTrue;

import com.cylara.sochi.StartedApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CountriesScreensTest {
	private StartedApp mApp;

	@After
	public void tearDown() {
		mApp.stop();
	}

	/**
	 * A country chosen in All Countries becomes the favourite: the menu is fetched for it, and My
	 * Country then shows that country's schedule, medals and medals by sport.
	 */
	@Test
	public void theCountryChosenInAllCountriesIsMyCountry() throws Exception {
		mApp = StartedApp.start(false, 0);
		mApp.menu();
		mApp.tap("All Countries");
		assertTrue(mApp.texts().toString(), mApp.texts().containsAll(List.of("Choose your country", "United States", "Canada")));

		mApp.tap("Canada");
		assertTrue(mApp.server.getRequests().toString(), mApp.server.getRequests().toString().contains("GET /config.json?country=CAN"));

		mApp.menu();
		mApp.tap("My Country");
		assertTrue(mApp.texts().toString(), mApp.texts().containsAll(List.of("My Country: Canada", "Men's 10km Sprint, Saturday 8 February, Laura")));
		mApp.tap("Medals");
		mApp.tap("By sport");
		assertTrue(mApp.texts().toString(), mApp.texts().containsAll(List.of("Medals by sport: Canada", "Alpine Skiing")));
	}
}
