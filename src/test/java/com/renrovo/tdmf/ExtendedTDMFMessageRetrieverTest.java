/*
 * Runs the message retriever against a local server that serves the test feeds. A subscription for
 * the isNews behaviour receives a LOADING message and then the result, both on the main looper and
 * never inside refreshForBehaviour. The result carries Video, Layout and Switch extensions read by
 * the registered parsers. With the shared cache set, a second refresh is answered without a second
 * request. A URL with nothing listening ends in ERROR.
 */
package com.renrovo.tdmf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.renrovo.common.NullLogger;
import com.renrovo.reactive.Action;
import com.renrovo.reactive.Observers;
import com.renrovo.utils.CommonSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import renrovo.sports.data.Layout;
import renrovo.sports.data.LayoutParser;
import renrovo.sports.data.Switch;
import renrovo.sports.data.SwitchParser;
import renrovo.sports.data.Video;
import renrovo.sports.data.VideoParser;
import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ExtendedTDMFMessageRetrieverTest {
	private StubServer mServer;
	private ExtendedTDMFMessageRetriever mRetriever;
	private final List<ExtendedTDMFMessage> mReceived = new ArrayList<ExtendedTDMFMessage>();

	@Before
	public void setUp() throws Exception {
		mServer = new StubServer(new File(getClass().getResource("/feeds").toURI()), 0);
		mServer.start();
		mRetriever = new ExtendedTDMFMessageRetriever(NullLogger.instance, 300);
		// Each parser is registered under the name that getExtension later uses to return its
		// parsed object.
		mRetriever.registerExtensionParser("Video", new VideoParser(NullLogger.instance));
		mRetriever.registerExtensionParser("Layout", new LayoutParser(NullLogger.instance));
		mRetriever.registerExtensionParser("Switch", new SwitchParser(NullLogger.instance));
	}

	@After
	public void tearDown() {
		mServer.stop();
		// The cache is a shared static setting, so it is reset here to keep one test's cache from
		// answering another test's request.
		CommonSettings.Cache.cache = null;
	}

	private void subscribe(String url) {
		mRetriever.subscribeForBehaviour("isNews", url).subscribe(Observers.fromAction(new Action<ExtendedTDMFMessage>() {
			@Override
			public void invoke(ExtendedTDMFMessage message) {
				// Checks that every message is delivered on the main looper's thread.
				assertEquals(Looper.getMainLooper(), Looper.myLooper());
				mReceived.add(message);
			}
		}));
	}

	private void idleUntilReceived(int count) throws InterruptedException {
		// Idles the main looper every 10 ms for up to 10 seconds, because the fetch completes off
		// the test's path and its posted deliveries run only when the looper is idled. If the
		// count is never reached, it fails and lists what did arrive.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (mReceived.size() >= count)
				return;
		}
		fail("received only " + mReceived);
	}

	private String feedUrl() {
		return "http://127.0.0.1:" + mServer.getPort() + "/news.json";
	}

	@Test
	public void subscribersGetLoadingThenTheMessageWithItsExtensionsParsed() throws Exception {
		subscribe(feedUrl());
		mRetriever.refreshForBehaviour("isNews");
		// Checked straight after the call, since deliveries only run once the main looper is
		// idled.
		assertTrue("nothing is delivered inside the call", mReceived.isEmpty());

		idleUntilReceived(2);
		assertEquals(ExtendedTDMFMessage.STATE.LOADING, mReceived.get(0).getMessageState());
		ExtendedTDMFMessage message = mReceived.get(1);
		assertEquals(ExtendedTDMFMessage.STATE.LOADED, message.getMessageState());
		assertEquals(3, message.Sections.length);
		Video video = (Video) message.getSection("content").getItem("n1").getExtension("Video");
		assertEquals("25402", video.ID);
		assertEquals(2014, video.StartTime.getYear());
		assertEquals("#FFFFCC00", ((Layout) message.getSection("navigation").getItem("m1").getExtension("Layout")).SelectedBackground);
		assertEquals("20:00:00", ((Switch) message.getSection("config").getItem("c1").getExtension("Switch")).startTime);
	}

	@Test
	public void aSecondRefreshInsideTheCacheTimeoutMakesNoSecondRequest() throws Exception {
		// Only this test sets the shared cache; tearDown clears it again.
		CommonSettings.Cache.cache = new Cache(300);
		subscribe(feedUrl());
		mRetriever.refreshForBehaviour("isNews");
		idleUntilReceived(2);
		mRetriever.refreshForBehaviour("isNews");
		// The second refresh again sends LOADING first, then a message equal to the first result,
		// while the server logs a single request.
		idleUntilReceived(4);

		assertEquals(ExtendedTDMFMessage.STATE.LOADING, mReceived.get(2).getMessageState());
		assertEquals(mReceived.get(1), mReceived.get(3));
		assertEquals(List.of("GET /news.json"), mServer.getRequests());
	}

	@Test
	public void anUnreachableUrlDeliversError() throws Exception {
		int closedPort;
		// Binding port 0 and closing the socket at once yields a loopback port with nothing
		// listening, so the request is expected to fail to connect.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			closedPort = socket.getLocalPort();
		}
		subscribe("http://127.0.0.1:" + closedPort + "/news.json");
		mRetriever.refreshForBehaviour("isNews");
		idleUntilReceived(2);

		assertEquals(ExtendedTDMFMessage.STATE.LOADING, mReceived.get(0).getMessageState());
		assertEquals(ExtendedTDMFMessage.STATE.ERROR, mReceived.get(1).getMessageState());
	}
}
