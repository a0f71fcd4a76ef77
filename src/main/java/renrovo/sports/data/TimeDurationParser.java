/*
 * Reads JSON into a TimeDuration with Gson, with a static DateTimeSerializer registered for
 * DateTime fields. It always returns a non-null value: malformed JSON and null or empty content
 * give the shared TimeDuration.empty, whose times are the epoch.
 */
package renrovo.sports.data;

import com.renrovo.common.DateTimeSerializer;
import com.renrovo.common.ILogger;
import com.renrovo.common.IParser;
import com.renrovo.common.NullLogger;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import org.joda.time.DateTime;
import org.joda.time.format.ISODateTimeFormat;

public class TimeDurationParser implements IParser<TimeDuration> {

	/**
	 * One serializer is shared by every instance; it is built on Joda's ISO date-time parser fixed
	 * to UTC, so values parsed by that formatter are put in the UTC zone whatever offset the text
	 * carried.
	 */
	private static DateTimeSerializer dateSerializer = new DateTimeSerializer(ISODateTimeFormat.dateTimeParser().withZoneUTC());
	private ILogger logger = NullLogger.instance;
	private Gson gson;

	/**
	 * Registers the ISO DateTime adapter, so DateTime fields are read through the ISO
	 * serializer.
	 */
	public TimeDurationParser() {
		gson = new GsonBuilder().registerTypeAdapter(DateTime.class, dateSerializer).create();
	}

	/**
	 * This constructor also registers the ISO DateTime adapter.
	 */
	public TimeDurationParser(ILogger logger) {
		this.gson = new GsonBuilder().registerTypeAdapter(DateTime.class, dateSerializer).create();
		this.logger = logger.getLogger(this);
	}

	@Override
	public TimeDuration parse(String content) {
		logger.debug("TimeDurationParser Parse TimeDuration content = " + content);

		TimeDuration result = TimeDuration.empty;
		try {
			// Gson creates the object through the no-argument constructor, so fields missing from
			// the JSON keep the epoch values set there.
			result = gson.fromJson(content, TimeDuration.class);
		} catch (JsonSyntaxException e) {
			logger.warning("TimeDurationParser Parse TimeDuration failed with error " + e);
			result = TimeDuration.empty;
			return result;
		}

		// Gson yields null for empty or null content
		if (result == null) {
			result = TimeDuration.empty;
		}

		logger.debug("TimeDurationParser Parse TimeDuration successful, result = " + result.toString());

		return result;

	}

}
