package stubs.server;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.TreeSet;

/**
 * The push server part of the stand-in server: the subscriptions it keeps from the posted messages.
 */
public class StubServerPushTest {
	private StubServer mServer;

	@Before
	public void setUp() throws Exception {
		mServer = new StubServer(new File(getClass().getResource("/feeds").toURI()), 0);
		mServer.start();
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	private int post(String json) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + mServer.getPort() + "/push").openConnection();
		connection.setDoOutput(true);
		OutputStream out = connection.getOutputStream();
		out.write(json.getBytes("UTF-8"));
		out.close();
		return connection.getResponseCode();
	}

	private static TreeSet<String> topics(String... topics) {
		return new TreeSet<String>(Arrays.asList(topics));
	}

	@Test
	public void addDelAndDelAllChangeOnlyTheirDevicesSubscriptions() throws Exception {
		assertEquals(200, post("{\"Operation\":\"ADD\",\"Customer\":\"sochi\",\"Target\":\"dev\\u003d1\",\"TargetType\":2,\"Subscriptions\":[\"PAN_MEDALS_EN\"],\"Parameters\":{}}"));
		assertEquals(200, post("{\"Operation\":\"ADD\",\"Target\":\"dev=1\",\"Subscriptions\":[\"BREAKING_NEWS_EN\",\"PAN_RESULT_CU_EN\"]}"));
		assertEquals(200, post("{\"Operation\":\"ADD\",\"Target\":\"dev2\",\"Subscriptions\":[\"PAN_MEDALS_EN\"]}"));
		assertEquals(200, post("{\"Operation\":\"DEL\",\"Target\":\"dev=1\",\"Subscriptions\":[\"PAN_MEDALS_EN\"]}"));
		assertEquals(topics("BREAKING_NEWS_EN", "PAN_RESULT_CU_EN"), mServer.getPushSubscriptions("dev=1"));

		assertEquals(200, post("{\"Operation\":\"DEL_ALL\",\"Target\":\"dev=1\",\"Language\":\"EN\"}"));
		assertEquals(topics(), mServer.getPushSubscriptions("dev=1"));
		assertEquals(topics("PAN_MEDALS_EN"), mServer.getPushSubscriptions("dev2"));
	}

	@Test
	public void refusesMessagesWithoutTargetOrKnownOperationAndKeepsTheSubscriptions() throws Exception {
		post("{\"Operation\":\"ADD\",\"Target\":\"dev\",\"Subscriptions\":[\"PAN_MEDALS_EN\"]}");

		assertEquals(400, post("{\"Operation\":\"DEL_ALL\",\"Customer\":\"sochi\"}"));
		assertEquals(400, post("{\"Operation\":\"REPLACE\",\"Target\":\"dev\",\"Subscriptions\":[]}"));
		assertEquals(400, post("{\"Operation\":\"DEL\",\"Target\":\"dev\"}"));
		assertEquals(400, post("{\"Operation\":\"DEL_ALL\",\"Target\":\"dev\""));
		assertEquals(topics("PAN_MEDALS_EN"), mServer.getPushSubscriptions("dev"));
	}
}
