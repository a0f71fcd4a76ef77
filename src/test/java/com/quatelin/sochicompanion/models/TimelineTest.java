package com.quatelin.sochicompanion.models;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TimelineTest {

	/**
	 * A polled event that lies ahead waits; a later poll that brings no data (a 304) makes it new once
	 * its time has come, and showing the new events puts it on top.
	 */
	@Test
	public void anEventWhoseTimeComesIsNewOnALaterPollWithoutData() {
		DateTime now = new DateTime(2014, 2, 7, 20, 0, DateTimeZone.UTC);
		Timeline timeline = new Timeline();
		timeline.updateEvents(Arrays.asList(event(1, now.minusMinutes(5)), event(2, now.plusMinutes(5))), now, now);
		assertEquals(1, timeline.size());
		assertEquals(0, timeline.getNoOfNewEventsAvailable());

		timeline.updateEvents(null, now, now.plusMinutes(4));
		assertEquals(0, timeline.getNoOfNewEventsAvailable());
		timeline.updateEvents(null, now, now.plusMinutes(6));
		assertEquals(1, timeline.getNoOfNewEventsAvailable());

		timeline.showNewEvents();
		assertEquals(2, timeline.size());
		assertEquals(2, timeline.get(0).id);
	}

	private static Event event(long id, DateTime occursAt) {
		Event event = new Event();
		event.id = id;
		event.type = CardType.FACTOID;
		event.setOccursAtAdjustedForBroadcastTime(occursAt, DateTimeZone.UTC);
		return event;
	}
}
