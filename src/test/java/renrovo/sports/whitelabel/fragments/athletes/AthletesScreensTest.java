package renrovo.sports.whitelabel.fragments.athletes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Adapter;
import android.widget.AdapterView;

import com.cylara.sochi.StartedApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import renrovo.sports.data.ExtendedItem;
import renrovo.sports.whitelabel.R;

@RunWith(RobolectricTestRunner.class)
public class AthletesScreensTest {
	private StartedApp mApp;

	@After
	public void tearDown() {
		mApp.stop();
	}

	/**
	 * A sport lists its athletes; a country lists its men, then its women, and its previous and next
	 * buttons go to the neighbouring countries.
	 */
	@Test
	public void athletesBySportAndByCountryWithPreviousAndNext() throws Exception {
		mApp = StartedApp.start(false, 0);
		mApp.menu();
		mApp.tap("Athletes by Sport");
		mApp.tap("Biathlon");
		assertTrue(mApp.texts().toString(), mApp.texts().containsAll(List.of("Athletes: Biathlon", "Tyler Benson", "Owen Fraser")));

		mApp.menu();
		mApp.tap("Athletes by Country");
		mApp.tap("Canada");
		assertTrue(mApp.texts().toString(), mApp.texts().containsAll(List.of("Canada: Men", "Marc Tremblay", "United States", "Norway")));
		mApp.tap("Women");
		assertTrue(mApp.texts().toString(), mApp.texts().containsAll(List.of("Canada: Women", "Julie Roy")));
		mApp.tap("Norway");
		assertTrue(mApp.texts().toString(), mApp.texts().containsAll(List.of("Norway: Women", "Ingrid Moe")));
		mApp.tap("Canada");
		assertTrue(mApp.texts().toString(), mApp.texts().contains("Canada: Women"));
	}

	/**
	 * The drawer's search field shows on the athlete search with the focus; a part of a name leaves
	 * only the athletes whose names hold it, and the drawer menu keeps all its entries.
	 */
	@Test
	public void aSearchLeavesTheMatchingAthletesAndTheMenuWhole() throws Exception {
		mApp = StartedApp.start(false, 0);
		List<String> menu = mApp.menuTitles();
		mApp.menu();
		mApp.tap("Search Athletes");
		assertTrue(mApp.texts().toString(), mApp.texts().contains("Kyle Beaulieu"));

		mApp.type("ber");
		assertEquals(List.of("Ole Berntsen", "Erik Solberg", "Lukas Weber"), titles(((AdapterView<?>) mApp.activity().findViewById(R.id.gridview)).getAdapter()));
		assertEquals(menu, mApp.menuTitles());
	}

	private static List<String> titles(Adapter adapter) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) instanceof ExtendedItem)
				titles.add(((ExtendedItem) adapter.getItem(i)).Title);
		}
		return titles;
	}
}
