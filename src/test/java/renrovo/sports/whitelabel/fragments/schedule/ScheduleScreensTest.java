package renrovo.sports.whitelabel.fragments.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.cylara.sochi.StartedApp;
import com.quatelin.sochicompanion.base.FullscreenVideoActivity;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import renrovo.sports.ui.BindableScheduleView;
import renrovo.sports.whitelabel.R;

/**
 * The schedule and video listings, each opened from the drawer of the started app.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleScreensTest {
	private StartedApp mApp;

	@After
	public void tearDown() {
		if (mApp != null)
			mApp.stop();
	}

	/**
	 * Starts the app and opens the drawer entry (the tap scrolls the drawer to it, as a user would).
	 */
	private void open(boolean tablet, String entry) throws Exception {
		mApp = StartedApp.start(tablet, 0);
		mApp.open(entry);
	}

	private Intent lastCalendarIntent() {
		List<Intent> intents = mApp.foreignIntents();
		assertFalse("no intent for the calendar", intents.isEmpty());
		Intent intent = intents.get(intents.size() - 1);
		assertEquals(Intent.ACTION_EDIT, intent.getAction());
		assertEquals("vnd.android.cursor.item/event", intent.getType());
		return intent;
	}

	@Test
	public void scheduleByDayShowsTheDayStripAndSwitchesDay() throws Exception {
		open(false, "Schedule by Day");
		assertTrue(mApp.texts().containsAll(List.of("Sat 8 Feb", "Sun 9 Feb", "Mon 10 Feb", "Men's Round Robin Session 1")));

		mApp.tap("Sun 9 Feb");
		assertTrue(mApp.server.getRequests().toString().contains("GET /schedule_byday_20140209.json"));
		assertTrue(mApp.texts().contains("Men's Round Robin Session 2"));
		assertFalse(mApp.texts().contains("Men's Round Robin Session 1"));
	}

	@Test
	public void tapOnAScheduledItemOpensTheCalendarWithTheEventForAnHour() throws Exception {
		open(false, "Schedule by Day");
		mApp.tap("Sun 9 Feb");
		mApp.tap("Women: Sweden - Japan");

		Intent intent = lastCalendarIntent();
		assertEquals("Ice Hockey", intent.getStringExtra("title"));
		assertEquals("Women: Sweden - Japan", intent.getStringExtra("description"));
		long begin = new DateTime("2014-02-09T08:00:00Z").getMillis();
		assertEquals(begin, intent.getLongExtra("beginTime", 0));
		assertEquals(begin + 3600 * 1000, intent.getLongExtra("endTime", 0));
	}

	@Test
	public void longPressSetsAReminder() throws Exception {
		open(false, "Schedule by Sport");
		mApp.tap("Ice Hockey");
		mApp.longPress("Women: Sweden - Japan");

		Intent intent = lastCalendarIntent();
		assertEquals("Women: Sweden - Japan", intent.getStringExtra("description"));
		assertEquals(new DateTime("2014-02-09T08:00:00Z").getMillis(), intent.getLongExtra("beginTime", 0));
	}

	/**
	 * A video still to come is not played: a tap sets a reminder for it.
	 */
	@Test
	public void videoByDayKeepsTheVideosAndHandsATappedOneToThePlayer() throws Exception {
		open(false, "Video by Day");
		assertTrue(mApp.texts().contains("Men's Downhill"));
		assertFalse(mApp.texts().contains("Men's Round Robin Session 1"));

		mApp.tap("Sun 9 Feb");
		mApp.tap("Women: Sweden - Japan");
		assertEquals("Women: Sweden - Japan", lastCalendarIntent().getStringExtra("description"));
		assertFalse(mApp.activity() instanceof FullscreenVideoActivity);

		mApp.tap("Sat 8 Feb");
		mApp.tap("Men's Downhill");
		assertTrue(mApp.activity() instanceof FullscreenVideoActivity);
		assertTrue(mApp.activity().getIntent().getStringExtra(FullscreenVideoActivity.EXTRA_VIDEO_URL).endsWith("/video/slalom_ad.m3u8"));
	}

	@Test
	public void liveScheduleShowsWhatIsOnAndATapOpensAnItemsPage() throws Exception {
		open(false, "Live Now");
		assertTrue(mApp.server.getRequests().toString().contains("GET /schedule_live.json"));
		assertTrue(mApp.texts().containsAll(List.of("Women: Finland - USA", "Women's Sprint Training")));

		mApp.tap("Women: Finland - USA");
		WebView page = (WebView) mApp.activity().findViewById(R.id.webview);
		assertNotNull("no page opened", page);
		assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/pages/schedule_hockey.html"));
	}

	@Test
	public void scheduleBySportSwitchesToATournament() throws Exception {
		open(false, "Schedule by Sport");
		mApp.tap("Ice Hockey");
		assertTrue(mApp.texts().containsAll(List.of("Group A", "Group B", "SUNDAY 9 FEBRUARY", "Women: Sweden - Japan")));

		mApp.tap("Group A");
		assertTrue(mApp.texts().contains("Women: Switzerland - Finland"));
		assertFalse(mApp.texts().contains("Women: Sweden - Japan"));
	}

	/**
	 * A sport whose schedule has no item with a video opens an empty video list, not a crash.
	 */
	@Test
	public void videoBySportOfASportWithoutVideosShowsNoItems() throws Exception {
		open(false, "Video by Sport");
		mApp.tap("Curling");
		assertTrue(mApp.server.getRequests().toString().contains("GET /video_bysport_curling.json"));
		assertFalse(mApp.texts().contains("Men's Round Robin Session 1"));
	}

	/**
	 * The child of the grid that shows the text: a cell or a header.
	 */
	private static View gridChild(BindableScheduleView grid, String text) {
		for (int i = 0; i < grid.getChildCount(); i++) {
			if (shows(grid.getChildAt(i), text))
				return grid.getChildAt(i);
		}
		throw new AssertionError("No \"" + text + "\" in the grid");
	}

	private static boolean shows(View view, String text) {
		if (view instanceof TextView)
			return text.contentEquals(((TextView) view).getText());
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text))
					return true;
			}
		}
		return false;
	}

	private BindableScheduleView grid() {
		List<View> found = new ArrayList<View>();
		collectGrids(mApp.activity().getWindow().getDecorView(), found);
		assertEquals(1, found.size());
		return (BindableScheduleView) found.get(0);
	}

	private static void collectGrids(View view, List<View> found) {
		if (view instanceof BindableScheduleView && view.getVisibility() == View.VISIBLE)
			found.add(view);
		else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collectGrids(((ViewGroup) view).getChildAt(i), found);
		}
	}

	private static void assertInSlot(BindableScheduleView grid, String cell, String row, String column) {
		View cellView = gridChild(grid, cell);
		assertEquals(cell + " on the row of " + row, gridChild(grid, row).getTop(), cellView.getTop());
		assertEquals(cell + " in the slot of " + column, gridChild(grid, column).getLeft(), cellView.getLeft());
	}

	@Test
	public void tabletGridPlacesTheItemsAndATapOnACellActsOnItsItem() throws Exception {
		open(true, "Schedule by Day");
		mApp.tap("Sun 9 Feb");
		BindableScheduleView grid = grid();
		assertInSlot(grid, "Men's Round Robin Session 2", "Curling", "5:00 AM");
		assertInSlot(grid, "Women's Super Combined Slalom", "Alpine Skiing", "9:00 AM");

		gridChild(grid, "Team Event: Pairs Free Skating").performClick();
		mApp.settle(1);
		assertEquals("Team Event: Pairs Free Skating", lastCalendarIntent().getStringExtra("description"));
	}

	/**
	 * Pairs Free Skating ends at 7:45 PM, the latest of the day.
	 */
	@Test
	public void tabletGridHasAColumnWhereTheLatestItemEnds() throws Exception {
		open(true, "Schedule by Day");
		mApp.tap("Sun 9 Feb");
		BindableScheduleView grid = grid();
		assertEquals(gridChild(grid, "7:00 PM").getRight(), gridChild(grid, "Team Event: Pairs Free Skating").getRight());
	}

	@Test
	public void tabletChannelsSwitchChannelAndDayInListAndGrid() throws Exception {
		open(true, "TV Listings");
		assertTrue(mApp.texts().containsAll(List.of("Channel One", "Channel Two", "Channel Three", "Sat 8 Feb", "Men's Downhill")));

		mApp.tap("Channel Three");
		assertInSlot(grid(), "Women: Canada - Switzerland", "Ice Hockey", "8:00 AM");
		assertFalse(mApp.texts().contains("Men's Downhill"));

		mApp.tap("Mon 10 Feb");
		assertTrue(mApp.server.getRequests().toString().contains("GET /schedule_bychannel_three_20140210.json"));
		assertInSlot(grid(), "Women: Switzerland - Finland", "Ice Hockey", "8:00 AM");
	}
}
