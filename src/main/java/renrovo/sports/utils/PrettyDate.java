package renrovo.sports.utils;

import android.content.Context;
import android.text.format.DateFormat;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Days;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Formats item dates for display, in the given time zone and language.
 */
public final class PrettyDate {

	/** The time of day, in 12 or 24 hours as the device is set. */
	private static final String TYPE_TIME = "time";
	/** The date, in the medium style of the language. */
	private static final String TYPE_DATE = "date";
	/** The time for today, the weekday and time within six days either way, else the date. */
	private static final String TYPE_PRETTY = "pretty";

	private PrettyDate() {
	}

	/**
	 * The date as the type asks: "time", "date", "pretty" (ignoring case), or else a Joda-Time
	 * pattern such as "EEE d MMM". An empty string for no date; an invalid pattern throws
	 * IllegalArgumentException.
	 */
	public static String convertDateToString(Context context, DateTime date, Locale locale, DateTimeZone zone, String type) {
		if (date == null)
			return "";
		DateTime local = date.withZone(zone);
		if (TYPE_TIME.equalsIgnoreCase(type))
			return print(timeFormat(context), local, locale);
		if (TYPE_DATE.equalsIgnoreCase(type))
			return DateTimeFormat.mediumDate().withLocale(locale).print(local);
		if (TYPE_PRETTY.equalsIgnoreCase(type)) {
			int days = Math.abs(Days.daysBetween(DateTime.now(zone).toLocalDate(), local.toLocalDate()).getDays());
			if (days == 0)
				return print(timeFormat(context), local, locale);
			if (days < 7)
				return print("EEE " + timeFormat(context), local, locale);
			return DateTimeFormat.mediumDate().withLocale(locale).print(local);
		}
		return print(type, local, locale);
	}

	/**
	 * The instant of the date in milliseconds since the epoch, as a calendar event's start, which
	 * the calendar shows in the given time zone.
	 */
	public static long getMillisForReminder(DateTime date, TimeZone timeZone) {
		return date.withZone(DateTimeZone.forTimeZone(timeZone)).getMillis();
	}

	private static String timeFormat(Context context) {
		return context == null || DateFormat.is24HourFormat(context) ? "HH:mm" : "h:mm a";
	}

	private static String print(String pattern, DateTime date, Locale locale) {
		DateTimeFormatter formatter = DateTimeFormat.forPattern(pattern).withLocale(locale);
		return formatter.print(date);
	}
}
