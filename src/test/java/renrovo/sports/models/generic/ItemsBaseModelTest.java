package renrovo.sports.models.generic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.renrovo.common.NullLogger;
import com.renrovo.tdmf.ExtendedTDMFMessageRetriever;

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
		StubServer server = new StubServer(new File(getClass().getResource("/feeds").toURI()), 0);
		server.start();
		try {
			ExtendedTDMFMessageRetriever retriever = new ExtendedTDMFMessageRetriever(NullLogger.instance, 300);
			ItemsBaseModel model = new ItemsBaseModel(retriever.subscribeForBehaviour("isNews",
					"http://127.0.0.1:" + server.getPort() + "/news.json"), "content", NullLogger.instance);
			retriever.refreshForBehaviour("isNews");
			for (long end = System.currentTimeMillis() + 10000; !model.isContentAvailable(); Thread.sleep(10)) {
				if (System.currentTimeMillis() > end)
					fail("no content");
				shadowOf(Looper.getMainLooper()).idle();
			}

			// n4 comes after the d07 item n3 and still joins the d06 group.
			List<String> groups = new ArrayList<String>();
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
}
