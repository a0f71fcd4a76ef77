/*
 * Checks the events request end to end against a local server that serves a copy of the companion
 * feed files. A first request with no last-modified time returns events of six card types, with
 * image URLs rooted at the server. Repeating it with the returned time succeeds without an update.
 * After the events file's time is moved forward, the same conditional request reports an update.
 */
package com.quatelin.sochicompanion.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.quatelin.sochicompanion.loaders.polling.RequestResult;
import com.quatelin.sochicompanion.models.CardType;
import com.quatelin.sochicompanion.models.DeviceType;
import com.quatelin.sochicompanion.models.Event;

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
 * The companion's own events request against the stand-in server with the feeds' companion data.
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
		// The feed files are copied into the test's temporary folder, so the test can move a
		// file's modification time without touching the checked-in feed.
		File companion = mFolder.newFolder("companion");
		for (File file : new File("stubs/feeds/companion").listFiles())
			Files.copy(file.toPath(), new File(companion, file.getName()).toPath());
		mEvents = new File(companion, "events.json");
		// The server is started on 0 and its real port is read back through getPort after start,
		// so the host string can only be built once start has run.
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

		// Passing the first response's last-modified time makes the request conditional. With the
		// file unchanged, the request succeeds, reports no update and keeps the same time.
		RequestResult<List<Event>> unchanged = TimelineApiRequest.create(mHost, first.getLastModifiedTime()).getEvents();
		assertTrue(unchanged.isSuccess());
		assertFalse(unchanged.isUpdated());
		assertEquals(first.getLastModifiedTime(), unchanged.getLastModifiedTime());

		// Two seconds ahead is newer than the stored time even at the one-second precision of HTTP
		// date headers.
		assertTrue(mEvents.setLastModified(mEvents.lastModified() + 2000));
		assertTrue(TimelineApiRequest.create(mHost, first.getLastModifiedTime()).getEvents().isUpdated());
	}
}
