/*
 * Tests how ItemsBaseModel groups and filters the items of one feed section. The first test serves
 * the feed files from the /feeds test resources through a StubServer and an
 * ExtendedTDMFMessageRetriever, then waits until the model has content before checking the groups
 * and the title. The second pushes a hand-built message into a Subject shared by two models and
 * checks that a filter set on one leaves the other unchanged.
 */
package renrovo.sports.models.generic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.renrovo.common.NullLogger;
import com.renrovo.reactive.Subject;
import com.renrovo.tdmf.ExtendedTDMFMessage;
import com.renrovo.tdmf.ExtendedTDMFMessageRetriever;
import com.renrovo.tdmf.Item;
import com.renrovo.tdmf.Section;
import com.renrovo.tdmf.TDMFMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import renrovo.sports.data.ExtendedCategory;
import renrovo.sports.data.ExtendedItem;
import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ItemsBaseModelTest {

	@Test
	public void groupsTheContentSectionUnderItsCategories() throws Exception {
		// The feed URL below takes the port from getPort() after start, not from the 0 passed
		// here.
		StubServer server = new StubServer(new File(getClass().getResource("/feeds").toURI()), 0);
		server.start();
		// The finally block stops the server even when an assertion or the timeout fails.
		try {
			ExtendedTDMFMessageRetriever retriever = new ExtendedTDMFMessageRetriever(NullLogger.instance, 300);
			ItemsBaseModel model = new ItemsBaseModel(retriever.subscribeForBehaviour("isNews",
					"http://127.0.0.1:" + server.getPort() + "/news.json"), "content", NullLogger.instance);
			retriever.refreshForBehaviour("isNews");
			// Polls for up to 10 seconds in 10 ms steps; each pass idles the main looper so that
			// work the model posts to it can run, and fail ends the loop with an AssertionError.
			for (long end = System.currentTimeMillis() + 10000; !model.isContentAvailable(); Thread.sleep(10)) {
				if (System.currentTimeMillis() > end)
					fail("no content");
				shadowOf(Looper.getMainLooper()).idle();
			}

			// n4 comes after the d07 item n3 and still joins the d06 group.
			List<String> groups = new ArrayList<String>();
			// The assertion compares an ordered list, so it also checks the order in which the map
			// from getGroupedContent iterates its categories.
			for (Map.Entry<ExtendedCategory, ArrayList<Object>> entry : model.getGroupedContent().entrySet()) {
				String group = entry.getKey().Description + ":";
				for (Object item : entry.getValue())
					group += " " + ((ExtendedItem) item).ID;
				groups.add(group);
			}
			assertEquals(List.of("Thursday 6 February: n1 n2 n4", "Friday 7 February: n3"), groups);
			assertEquals("Latest news", model.getTitleFromContent());
		} finally {
			server.stop();
		}
	}

	@Test
	public void aSearchFiltersOnlyTheModelItIsSetOn() {
		// One onNext on this shared Subject reaches both models.
		Subject<ExtendedTDMFMessage> feed = new Subject<ExtendedTDMFMessage>();
		ItemsBaseModel searched = new ItemsBaseModel(feed, "content", NullLogger.instance);
		ItemsBaseModel menu = new ItemsBaseModel(feed, "content", NullLogger.instance);
		TDMFMessage message = new TDMFMessage();
		Section content = new Section();
		content.ID = "content";
		content.Items = new Item[] { new Item(), new Item() };
		content.Items[0].ID = "a1";
		content.Items[0].Title = "Jake Morrow";
		content.Items[1].ID = "a2";
		content.Items[1].Title = "Kelly Dunn";
		message.Sections = new Section[] { content };
		feed.onNext(new ExtendedTDMFMessage(message));

		// Upper-case DUN is expected to match Kelly Dunn, so the filter is expected to ignore
		// case.
		searched.setContentFilter("DUN");

		assertEquals(List.of("Kelly Dunn"), titles(searched));
		assertEquals(List.of("Jake Morrow", "Kelly Dunn"), titles(menu));
	}

	private static List<String> titles(ItemsBaseModel model) {
		List<String> titles = new ArrayList<String>();
		for (ExtendedItem item : model.getContent())
			titles.add(item.Title);
		return titles;
	}
}
