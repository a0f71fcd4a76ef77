package renrovo.sports.whitelabel.fragments.editorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.util.Base64;
import android.webkit.WebView;

import com.cylara.sochi.StartedApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import renrovo.sports.whitelabel.R;
import stubs.server.StubServer;

/**
 * The editorial screens, each run from the app's start as a user would: news, detail pages, photos,
 * videos, the live blog, flash quotes, saved for later, share and deep links.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorialTest {
	private StartedApp mApp;

	@After
	public void tearDown() {
		mApp.stop();
	}

	private String page(String name) {
		return "http://127.0.0.1:" + mApp.server.getPort() + "/pages/" + name;
	}

	/**
	 * On tablets the news are a grid: a tap on a cell opens the story, whose web view is given the
	 * page of the story's detail feed.
	 */
	@Test
	public void aNewsTapOpensItsPage() throws Exception {
		mApp = StartedApp.start(true, 0);
		mApp.open("Top Stories");
		assertTrue(mApp.texts().contains("Ski jumping: first training on the normal hill"));

		mApp.tap("Hockey: the group stage opens tonight");

		assertTrue(mApp.server.getRequests().toString().contains("GET /details/news_hockey.json"));
		assertTrue(mApp.loadedPages().toString(), mApp.loadedPages().contains(page("news_hockey.html")));
	}

	/**
	 * A story with strips opens with its navigation and the page of its first item; an HTML entry of
	 * the drawer opens its page.
	 */
	@Test
	public void detailPagesShowTheirStripsAndPages() throws Exception {
		mApp = StartedApp.start(false, 0);
		mApp.open("News");
		mApp.tap("Curling: the round robin starts on two sheets");

		assertTrue(mApp.texts().toString(), mApp.texts().containsAll(List.of("Highlights", "Hockey tonight", "Figure skating")));
		assertEquals(List.of(page("news_curling.html")), mApp.loadedPages());

		mApp.open("About");
		assertEquals(List.of(page("about.html")), mApp.loadedPages());
	}

	/**
	 * The gallery of a photo entry shows its first photo's caption, then the next one's as it pages.
	 */
	@Test
	public void theGalleryPagesThroughThePhotosWithTheirCaptions() throws Exception {
		mApp = StartedApp.start(false, 0);
		mApp.open("Photos");
		mApp.tap("Opening ceremony");
		assertTrue(mApp.texts().toString(), mApp.texts().containsAll(List.of("1/4", "Athletes parade", "The teams enter the stadium")));

		mApp.swipe(true);

		assertTrue(mApp.texts().toString(), mApp.texts().containsAll(List.of("2/4", "The flame", "The cauldron is lit at midnight")));
		assertTrue(mApp.server.getRequests().contains("GET /img/photo_opening_2.png"));
	}

	/**
	 * A gallery item without a photo is left out, and each photo keeps its own caption.
	 */
	@Test
	public void aGalleryItemWithoutAPhotoIsLeftOutWithItsCaption() throws Exception {
		mApp = StartedApp.start(false, 0);
		mApp.open("Photos");
		mApp.tap("Alpine skiing");

		assertTrue(mApp.texts().toString(), mApp.texts().containsAll(List.of("1/2", "The jump", "Airborne over the second section")));
	}

	/**
	 * An open gallery is brought back, full screen in landscape, when its activity is recreated
	 * from the saved state.
	 */
	@Test
	public void anOpenGalleryComesBackWhenTheActivityIsRecreated() throws Exception {
		mApp = StartedApp.start(false, 0);
		mApp.open("Photos");
		mApp.tap("Opening ceremony");

		mApp.recreate();

		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, mApp.activity().getRequestedOrientation());
	}

	/**
	 * The live blog gives its web view the day's page; a day with no posts shows the error layout in
	 * place of the page.
	 */
	@Test
	public void theLiveBlogShowsItsErrorForAnEmptyFeed() throws Exception {
		mApp = StartedApp.start(false, 0);
		mApp.open("Live Blog");
		assertEquals(List.of(page("liveblog.html")), mApp.loadedPages());

		mApp.tap("Tomorrow");

		assertTrue(mApp.activity().findViewById(R.id.renrovo_error_layout).isShown());
		assertTrue(mApp.texts().contains(mApp.activity().getString(R.string.renrovo_generic_error)));
		assertEquals(List.of(), mApp.loadedPages());
	}

	@Test
	public void flashQuotesOpenTheirPages() throws Exception {
		mApp = StartedApp.start(false, 0);
		mApp.open("Flash Quotes");
		assertTrue(mApp.texts().toString(), mApp.texts().containsAll(List.of("Hockey", "Captain, team Canada", "\"Every game here is a final.\"")));

		mApp.tap("Captain, team Canada");

		assertEquals(List.of(page("news_hockey.html")), mApp.loadedPages());
	}

	/**
	 * On a tablet: a long press on a news cell saves the story; the saved list shows it, reopens it
	 * and deletes it on a long press.
	 */
	@Test
	public void aSavedItemIsListedReopenedAndDeleted() throws Exception {
		mApp = StartedApp.start(true, 0);
		mApp.open("Top Stories");
		mApp.longPress("Figure skating: team event short programs");
		assertEquals(mApp.activity().getString(R.string.renrovo_save_item), ShadowToast.getTextOfLatestToast());

		mApp.open("Saved for Later");
		assertTrue(mApp.texts().toString(), mApp.texts().contains("Pairs and men take the ice first"));
		mApp.tap("Pairs and men take the ice first");
		assertTrue(mApp.loadedPages().contains(page("news_skating.html")));

		mApp.back();
		mApp.longPress("Pairs and men take the ice first");

		assertEquals(mApp.activity().getString(R.string.delete_item), ShadowToast.getTextOfLatestToast());
		assertTrue(mApp.texts().contains(mApp.activity().getString(R.string.renrovo_saveforlater_empty)));
	}

	/**
	 * The share button of a story offers the title and page of its share section; a sharable item
	 * offers its title.
	 */
	@Test
	public void shareOffersThePageAndTheSharableItem() throws Exception {
		mApp = StartedApp.start(true, 0);
		mApp.open("Top Stories");
		mApp.tap("Figure skating: team event short programs");

		mApp.activity().findViewById(R.id.actionbar_share).performClick();
		mApp.settle(1);
		assertEquals("Figure skating: team event short programs " + page("news_skating.html"), sharedText(0));

		mApp.open("News");
		mApp.tap("Luge: track record falls twice in one afternoon");
		assertEquals("Luge: track record falls twice in one afternoon", sharedText(1));
	}

	private String sharedText(int index) {
		Intent chooser = mApp.foreignIntents().get(index);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
	}

	/**
	 * Started by a link carrying a story, the app opens that story after the splash; a link of the
	 * app's scheme in its page opens the item it carries in the app.
	 */
	@Test
	public void aDeepLinkOpensItsItem() throws Exception {
		String item = "{\"ID\":\"top_hockey\",\"Title\":\"Hockey: the group stage opens tonight\",\"Behaviors\":[\"isDetails\"],"
				+ "\"Url\":\"" + StubServer.FEED_BASE + "/details/news_hockey.json\"}";
		mApp = StartedApp.start(false, 0, "sochi2014://" + Base64.encodeToString(item.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));

		assertTrue(mApp.texts().contains("Hockey: the group stage opens tonight"));
		assertEquals(List.of(page("news_hockey.html")), mApp.loadedPages());

		Matcher link = Pattern.compile("href=\"(sochi2014://[^\"]+)\"").matcher(Files.readString(Paths.get("stubs/feeds/pages/news_hockey.html")));
		assertTrue(link.find());
		WebView web = (WebView) mApp.activity().findViewById(R.id.webview);
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1)));
		mApp.settle(2);
		assertTrue(mApp.loadedPages().toString(), mApp.loadedPages().size() == 1 && mApp.loadedPages().get(0).endsWith("/pages/venues.html"));
	}
}
