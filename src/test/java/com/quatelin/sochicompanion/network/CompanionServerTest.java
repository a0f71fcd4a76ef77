package com.quatelin.sochicompanion.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.quatelin.sochicompanion.loaders.polling.RequestResult;
import com.quatelin.sochicompanion.models.CardType;
import com.quatelin.sochicompanion.models.DeviceType;
import com.quatelin.sochicompanion.models.Event;
import com.quatelin.sochicompanion.models.GsonFactory;
import com.quatelin.sochicompanion.models.PollResult;
import com.quatelin.sochicompanion.models.TriviaResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import stubs.server.StubServer;

/**
 * The stand-in companion server, with the feeds' companion data, through the companion's own requests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CompanionServerTest {
	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();
	private File mEvents;
	private StubServer mServer;
	private String mHost;

	@Before
	public void setUp() throws Exception {
		File companion = mFolder.newFolder("companion");
		for (File file : new File("stubs/feeds/companion").listFiles())
			Files.copy(file.toPath(), new File(companion, file.getName()).toPath());
		mEvents = new File(companion, "events.json");
		mServer = new StubServer(mFolder.getRoot(), 0);
		mServer.start();
		mHost = "http://127.0.0.1:" + mServer.getPort();
	}

	@After
	public void tearDown() {
		mServer.stop();
	}

	@Test
	public void eventsOfEveryCardTypeComeAgainOnlyWhenTheFileChanges() throws Exception {
		RequestResult<List<Event>> first = TimelineApiRequest.create(mHost, null).getEvents();
		Set<CardType> types = EnumSet.noneOf(CardType.class);
		for (Event event : first.getResult())
			types.add(event.type);
		assertEquals(EnumSet.of(CardType.FACTOID, CardType.ATHLETE, CardType.VIDEO, CardType.TRIVIUM, CardType.POLL, CardType.GALLERY), types);
		assertTrue(first.getResult().get(0).card.imageFor(DeviceType.PHONE).url.startsWith(mHost + "/img/"));

		RequestResult<List<Event>> unchanged = TimelineApiRequest.create(mHost, first.getLastModifiedTime()).getEvents();
		assertTrue(unchanged.isSuccess());
		assertFalse(unchanged.isUpdated());
		assertEquals(first.getLastModifiedTime(), unchanged.getLastModifiedTime());

		assertTrue(mEvents.setLastModified(mEvents.lastModified() + 2000));
		assertTrue(TimelineApiRequest.create(mHost, first.getLastModifiedTime()).getEvents().isUpdated());
	}

	@Test
	public void pollResultsArePercentagesOfTheAnswersSoFar() {
		HttpRequestFactory requests = new HttpRequestFactory(mHost);
		assertArrayEquals(new int[] {100, 0, 0}, poll(requests.newPollPutRequest(15, 0).body()).answerPercentages);
		assertArrayEquals(new int[] {50, 0, 50}, poll(requests.newPollPutRequest(15, 2).body()).answerPercentages);
		assertArrayEquals(new int[] {50, 0, 50}, poll(requests.newPollGetRequest(15).body()).answerPercentages);
	}

	@Test
	public void triviaResultsTellTheRightAnswerAndTheShareOfRightAnswers() {
		HttpRequestFactory requests = new HttpRequestFactory(mHost);
		TriviaResult right = trivia(requests.newTriviaPutRequest(14, 0).body());
		assertEquals(1, right.rightAnswer);
		assertEquals(100, right.percentRight);
		trivia(requests.newTriviaPutRequest(14, 2).body());
		TriviaResult both = trivia(requests.newTriviaGetRequest(14).body());
		assertEquals(50, both.percentRight);
		assertEquals(50, both.percentWrong);
		assertFalse(both.fact.isEmpty());
	}

	private static PollResult poll(String body) {
		return GsonFactory.getGson().fromJson(body, PollResult.class);
	}

	private static TriviaResult trivia(String body) {
		return GsonFactory.getGson().fromJson(body, TriviaResult.class);
	}
}
