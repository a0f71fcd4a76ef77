package renrovo.sports.whitelabel.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.util.Base64;

import com.renrovo.tdmf.Item;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	private static String link(String text) {
		return "sochi2014://" + Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}

	/**
	 * A deep link yields the item its data carries; no data, data that is not Base64 or not an item
	 * yield Item.empty, on which the app opens as usual.
	 */
	@Test
	public void aLinkYieldsItsItemAndAnythingElseTheEmptyItem() {
		Item item = Utils.getItemFromUrl(link("{\"ID\":\"top_hockey\",\"Behaviors\":[\"isDetails\"],\"Url\":\"http://127.0.0.1/d.json\"}"));
		assertEquals("top_hockey", item.ID);
		assertEquals("http://127.0.0.1/d.json", item.Url);

		assertSame(Item.empty, Utils.getItemFromUrl(null));
		assertSame(Item.empty, Utils.getItemFromUrl("sochi2014://%%%"));
		assertSame(Item.empty, Utils.getItemFromUrl(link("[1, 2]")));
	}
}
