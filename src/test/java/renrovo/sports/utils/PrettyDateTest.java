/*
 * Checks how PrettyDate.convertDateToString formats a UTC DateTime for a given locale and zone,
 * picking the format by a type string. Joda's clock is fixed so that relative formats give the
 * same result on every run, and tearDown puts back the system clock for the tests that follow. The
 * device's 12/24-hour setting is written through Settings.System to show that time formats follow
 * it.
 */
package renrovo.sports.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.provider.Settings;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.joda.time.DateTimeZone;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrettyDateTest {

	private static final DateTimeZone MOSCOW = DateTimeZone.forID("Europe/Moscow");

	@After
	public void tearDown() {
		DateTimeUtils.setCurrentMillisSystem();
	}

	/**
	 * Parses an ISO string as UTC and formats it with the US locale in the Moscow zone.
	 */
	private static String format(String type, String utcDate) {
		return PrettyDate.convertDateToString(RuntimeEnvironment.getApplication(), new DateTime(utcDate, DateTimeZone.UTC),
				Locale.US, MOSCOW, type);
	}

	@Test
	public void formatsByTypeInTheGivenZoneAndTheDeviceClock() {
		// Now is Monday 10 February 2014, 13:00 in Moscow (UTC+4).
		DateTimeUtils.setCurrentMillisFixed(new DateTime("2014-02-10T09:00:00Z").getMillis());
		Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.TIME_12_24, "24");

		// 16:30 UTC plus four hours gives 20:30 in the 24-hour form.
		assertEquals("20:30", format("time", "2014-02-10T16:30:00Z"));
		// A time on the same day as now is shown as the time alone.
		assertEquals("20:30", format("pretty", "2014-02-10T16:30:00Z"));
		// 21:30 UTC is already Tuesday in Moscow.
		assertEquals("Tue 01:30", format("pretty", "2014-02-10T21:30:00Z"));
		// The capitalised type is expected to act like pretty; a day five days before now shows
		// the weekday and time.
		assertEquals("Wed 20:30", format("Pretty", "2014-02-05T16:30:00Z"));
		// Ten days ahead of now, pretty falls back to the month, day and year.
		assertEquals("Feb 20, 2014", format("pretty", "2014-02-20T16:30:00Z"));
		assertEquals("Feb 10, 2014", format("date", "2014-02-10T16:30:00Z"));
		// A type that is none of the named ones is expected to act as a Joda pattern.
		assertEquals("10 Feb", format("d MMM", "2014-02-10T16:30:00Z"));
		// Null context and null date are expected to give an empty string.
		assertEquals("", PrettyDate.convertDateToString(null, null, Locale.US, MOSCOW, "time"));

		Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.TIME_12_24, "12");
		// Once the setting reads 12, the same 20:30 becomes 8:30 PM.
		assertEquals("8:30 PM", format("time", "2014-02-10T16:30:00Z"));
	}
}
