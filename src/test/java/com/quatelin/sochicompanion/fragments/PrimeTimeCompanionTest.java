package com.quatelin.sochicompanion.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cylara.sochi.StartedApp;
import com.quatelin.sochicompanion.R;
import com.quatelin.sochicompanion.base.DetailsActivity;
import com.quatelin.sochicompanion.base.GalleryActivity;
import com.quatelin.sochicompanion.models.Event;
import com.quatelin.sochicompanion.network.HttpRequestFactory;
import com.rentavan.charts.ChartView;
import com.rentavan.charts.DonutSeries;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

/**
 * The companion's jobs from the app's start, against the stand-in server; mostly inside the prime-time
 * window, where the app opens on the timeline.
 */
@RunWith(RobolectricTestRunner.class)
public class PrimeTimeCompanionTest {
	private static final String POLL = "Who takes gold in the team event tonight?";
	private static final String TRIVIUM = "Which country has won the most Winter gold?";
	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();
	private StartedApp mApp;

	@After
	public void tearDown() {
		mApp.stop();
	}

	/**
	 * On a tablet the app opens on the timeline under its title, with the server's newest cards and the
	 * first one's details beside them; the live blog panel leaves the title alone.
	 */
	@Test
	public void opensOnTheTimelineWithTheServersCards() throws Exception {
		mApp = StartedApp.start(true, 0, null, true, new File("stubs/feeds"));

		assertEquals("Prime Time Companion", mApp.activity().getTitle().toString());
		List<String> texts = mApp.texts();
		assertTrue(texts.toString(), texts.contains("Twelve new events make their debut at these Games."));
		assertTrue(texts.contains("More than 2,800 athletes from 88 nations compete in Sochi."));
		assertTrue(texts.contains("Opening ceremony in pictures"));
		assertEquals(2, Collections.frequency(texts, "Twelve new events make their debut at these Games."));
	}

	/**
	 * An event added to the server's data comes on a later poll as the new-events banner; a tap on it
	 * puts the card at the top of the list.
	 */
	@Test
	public void anAddedEventBringsTheBannerAndShowsOnATap() throws Exception {
		File feeds = copyOfFeeds();
		mApp = StartedApp.start(false, 0, null, true, feeds);
		File events = new File(feeds, "companion/events.json");
		String data = new String(Files.readAllBytes(events.toPath()), "UTF-8");
		// An hour ago: after the other cards, and too old for the timeline the app keeps between runs.
		String added = "{\"id\": 9, \"occurs_at\": \"" + DateTime.now(DateTimeZone.UTC).minusHours(1) + "\", \"card_type\": \"Factoid\", "
				+ "\"card\": {\"id\": 19, \"title\": \"Curling stones are cut from one Scottish island.\"}},\n";
		Files.write(events.toPath(), data.replaceFirst("\\[", "[" + added).getBytes("UTF-8"));
		assertTrue(events.setLastModified(System.currentTimeMillis() + 2000));

		settleUntilShown("1 new event");
		assertFalse(mApp.texts().contains("Curling stones are cut from one Scottish island."));
		mApp.tap("1 new event");

		List<String> texts = mApp.texts();
		assertTrue(texts.toString(), texts.indexOf("Curling stones are cut from one Scottish island.") >= 0);
		assertTrue(texts.indexOf("Curling stones are cut from one Scottish island.") < texts.indexOf("Twelve new events make their debut at these Games."));
	}

	/**
	 * A settings file without the ad spacing leaves the timeline showing the server's cards.
	 */
	@Test
	public void settingsWithoutTheAdSpacingLeaveTheTimelineShowing() throws Exception {
		File feeds = copyOfFeeds();
		Files.write(new File(feeds, "companion/settings.json").toPath(), "{\"polling_frequency\": 10}".getBytes("UTF-8"));
		mApp = StartedApp.start(false, 0, null, true, feeds);

		assertTrue(mApp.texts().toString(), mApp.texts().contains("Twelve new events make their debut at these Games."));
	}

	/**
	 * Outside the prime-time window the drawer's entry opens the timeline. A factoid, an athlete and a
	 * gallery open on their details with their content; a thumbnail of the gallery opens its photos,
	 * which page one after another.
	 */
	@Test
	public void detailsOpenWithTheirContentAndTheGalleryPages() throws Exception {
		mApp = StartedApp.start(false, 0);
		mApp.menu();
		mApp.tap("Prime Time");
		assertEquals("Prime Time Companion", mApp.activity().getTitle().toString());

		mApp.tap("Twelve new events make their debut at these Games.");
		assertTrue(mApp.activity() instanceof DetailsActivity);
		assertTrue(mApp.texts().contains("Twelve new events make their debut at these Games."));
		mApp.back();

		showCard("Meet Jane Doe");
		mApp.tap("Meet Jane Doe");
		assertTrue(mApp.texts().toString(), mApp.texts().contains("Jane started skating at four and won her first national title at sixteen."));
		assertTrue(mApp.texts().contains("Height: 5'4\""));
		mApp.back();

		showCard("Opening ceremony in pictures");
		mApp.tap("Opening ceremony in pictures");
		mApp.activity().findViewById(R.id.row_image_1).performClick();
		mApp.settle(2);
		assertTrue(mApp.activity() instanceof GalleryActivity);
		assertEquals("Fireworks", pageTitle());
		mApp.swipe(true);
		assertEquals("Parade", pageTitle());
	}

	/**
	 * Another run has answered the poll; this run's answer shows the results as the server computed
	 * them from both answers.
	 */
	@Test
	public void aPollAnswerShowsThePercentagesOfBothAnswers() throws Exception {
		mApp = StartedApp.start(false, 0, null, true, new File("stubs/feeds"));
		assertEquals(200, new HttpRequestFactory("http://127.0.0.1:" + mApp.server.getPort()).newPollPutRequest(15, 2).code());

		showCard(POLL);
		mApp.tap(POLL);
		mApp.tap("Russia");

		assertTrue(mApp.server.getRequests().contains("PUT /api/polls/15.json?selected=1"));
		assertEquals(View.VISIBLE, mApp.activity().findViewById(R.id.poll_results_container).getVisibility());
		assertEquals("[, 50%, 50%]", sliceLabels().toString());
	}

	/**
	 * A wrong trivia answer says so, with the share of wrong answers and the fact.
	 */
	@Test
	public void aTriviaAnswerTellsWhetherItWasRight() throws Exception {
		mApp = StartedApp.start(false, 0, null, true, new File("stubs/feeds"));

		showCard(TRIVIUM);
		mApp.tap(TRIVIUM);
		mApp.tap("USA");

		List<String> texts = mApp.texts();
		assertTrue(texts.toString(), texts.contains("That's incorrect."));
		assertTrue(texts.contains("100%"));
		assertTrue(texts.contains("Norway leads the all-time Winter medal table."));
	}

	/**
	 * With the server down for longer than the polls' periods, the timeline and an answered poll's
	 * results keep polling, and go on once it is back.
	 */
	@Test
	public void pollingGoesOnOnceTheServerIsBack() throws Exception {
		File feeds = copyOfFeeds();
		mApp = StartedApp.start(false, 0, null, true, feeds);
		showCard(POLL);
		mApp.tap(POLL);
		mApp.tap("Russia");
		mApp.server.setDown(true);
		settleFor(6);

		int down = mApp.server.getRequests().size();
		mApp.server.setDown(false);
		settleFor(6);

		List<String> back = new ArrayList<String>(mApp.server.getRequests().subList(down, mApp.server.getRequests().size()));
		assertTrue(back.toString(), back.contains("GET /api/events.json"));
		assertTrue(back.contains("GET /api/polls/15/results.json"));
	}

	/**
	 * Lets the app run for that many seconds of real time, which the pollers keep.
	 */
	private void settleFor(int seconds) {
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (System.currentTimeMillis() < end)
			mApp.settle(0.5);
	}

	private void settleUntilShown(String text) {
		long end = System.currentTimeMillis() + 15000;
		while (!mApp.texts().contains(text) && System.currentTimeMillis() < end)
			mApp.settle(0.5);
	}

	/**
	 * The feeds, with the companion's settings polling every second.
	 */
	private File copyOfFeeds() throws Exception {
		final Path from = new File("stubs/feeds").toPath();
		final Path to = mFolder.newFolder("feeds").toPath();
		try (Stream<Path> files = Files.walk(from)) {
			for (Path file : (Iterable<Path>) files::iterator) {
				if (!file.equals(from))
					Files.copy(file, to.resolve(from.relativize(file).toString()));
			}
		}
		Files.write(to.resolve("companion/settings.json"), "{\"ad_unit_density\": 3, \"polling_frequency\": 1}".getBytes("UTF-8"));
		return to.toFile();
	}

	private ListView listView() {
		return (ListView) mApp.activity().findViewById(R.id.fragment_timeline_list);
	}

	/**
	 * Scrolls the timeline to the card with that title, loading the older cards (the foot of the
	 * timeline offers them) if it is not among those shown.
	 */
	private void showCard(String title) {
		ListView list = listView();
		for (int i = 0; i < list.getCount(); i++) {
			if (list.getItemAtPosition(i) instanceof Event && ((Event) list.getItemAtPosition(i)).card.title.equals(title)) {
				list.setSelection(i);
				mApp.settle(1);
				return;
			}
		}
		list.setSelection(list.getCount() - 1);
		mApp.settle(1);
		mApp.tap("Load older events");
		showCard(title);
	}

	/**
	 * The title of the gallery's page on screen.
	 */
	private String pageTitle() {
		ViewPager pager = (ViewPager) mApp.activity().findViewById(R.id.fragment_gallery_viewpager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			if (page.getLeft() == pager.getScrollX())
				return ((TextView) page.findViewById(R.id.fragment_gallery_item_title)).getText().toString();
		}
		throw new AssertionError("No page on screen");
	}

	/**
	 * The labels of the poll chart's slices, as the chart stand-in holds them.
	 */
	private List<Object> sliceLabels() throws Exception {
		DonutSeries series = (DonutSeries) ((ChartView) mApp.activity().findViewById(R.id.chart)).getShinobiChart().getSeries().get(0);
		List<Object> labels = new ArrayList<Object>();
		for (Object point : (List<?>) field(series.getDataAdapter(), "mDataPoints"))
			labels.add(field(point, "mX"));
		return labels;
	}

	private static Object field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}
}
