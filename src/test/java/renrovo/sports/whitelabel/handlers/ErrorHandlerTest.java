package renrovo.sports.whitelabel.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.cylara.sochi.StartedApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import renrovo.sports.data.ExtendedItem;
import renrovo.sports.whitelabel.R;

@RunWith(RobolectricTestRunner.class)
public class ErrorHandlerTest {
	private static final String NO_CONNECTION = "No connection. Please check your network and try again.";
	private StartedApp mApp;

	@After
	public void tearDown() {
		mApp.stop();
	}

	/**
	 * A feed opened while the network is off shows the no-connection popup; Cancel closes it, and
	 * Retry once the network is back shows the page.
	 */
	@Test
	public void aFeedWithoutNetworkShowsThePopupAndRetryShowsThePage() throws Exception {
		mApp = StartedApp.start(false, 0);
		mApp.network(false);
		mApp.menu();
		mApp.tap("News");
		assertTrue(mApp.texts().toString(), mApp.texts().contains(NO_CONNECTION));

		mApp.tap("Cancel");
		assertFalse(mApp.texts().contains(NO_CONNECTION));

		mApp.menu();
		mApp.tap("News");
		mApp.network(true);
		mApp.tap("Retry");
		assertFalse(mApp.texts().contains(NO_CONNECTION));
		assertTrue(mApp.texts().toString(), mApp.texts().contains("Hockey: the group stage opens tonight"));
	}

	/**
	 * The action bar's progress indicator shows from the start of a feed's loading until it has
	 * loaded.
	 */
	@Test
	public void theProgressIndicatorShowsWhileAFeedLoads() throws Exception {
		mApp = StartedApp.start(false, 0);
		mApp.menu();
		ProgressBar progress = (ProgressBar) mApp.activity().getWindow().getDecorView()
				.findViewById(Resources.getSystem().getIdentifier("progress_circular", "id", "android"));
		assertTrue(progress.getVisibility() != View.VISIBLE);

		ListView menu = (ListView) mApp.activity().findViewById(R.id.left_drawer_menu);
		for (int i = 0; i < menu.getCount(); i++) {
			if (menu.getItemAtPosition(i) instanceof ExtendedItem && ((ExtendedItem) menu.getItemAtPosition(i)).Title.equals("News"))
				menu.performItemClick(null, i, menu.getItemIdAtPosition(i));
		}
		boolean shown = false;
		for (int i = 0; i < 500 && !shown; i++) {
			Thread.sleep(5);
			if (!shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero())
				shadowOf(Looper.getMainLooper()).runOneTask();
			shown = progress.getVisibility() == View.VISIBLE;
		}
		assertTrue(shown);
		mApp.settle(3);
		assertTrue(mApp.texts().contains("Hockey: the group stage opens tonight"));
		assertTrue(progress.getVisibility() != View.VISIBLE);
	}

	/**
	 * An athletes search that finds no one shows the no-results alert and the whole list again.
	 */
	@Test
	public void aSearchWithNoResultsShowsTheAlert() throws Exception {
		mApp = StartedApp.start(false, 0);
		mApp.menu();
		mApp.tap("Search Athletes");
		mApp.tap("Search athletes");
		mApp.type("Nobody");
		assertTrue(mApp.texts().toString(), mApp.texts().contains("No athletes found."));
		assertTrue(mApp.texts().contains("Kyle Beaulieu"));
	}
}
