/*
 * Parses JSON into a Video with Gson, reading DateTime fields through a shared DateTimeSerializer
 * built on Joda's UTC ISO parser. Failures never reach the caller: a JsonSyntaxException, or null
 * or empty content, yields the shared Video.empty. Callers therefore always get a non-null Video
 * whose empty fields they can test.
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

public class VideoParser implements IParser<Video> {

	/**
	 * Static, so all VideoParser instances share one serializer.
	 */
	private static DateTimeSerializer dateSerializer = new DateTimeSerializer(ISODateTimeFormat.dateTimeParser().withZoneUTC());
	private ILogger logger = NullLogger.instance;
	private Gson gson;

	/**
	 * Registers the ISO DateTime adapter, like the logger constructor.
	 */
	public VideoParser() {
		gson = new GsonBuilder().registerTypeAdapter(DateTime.class, dateSerializer).create();
	}

	/**
	 * This constructor also registers the ISO DateTime adapter for StartTime and EndTime.
	 */
	public VideoParser(ILogger logger) {
		this.gson = new GsonBuilder().registerTypeAdapter(DateTime.class, dateSerializer).create();
		this.logger = logger.getLogger(this);
	}

	@Override
	public Video parse(String content) {
		logger.debug("VideoParser Parse Video content = " + content);

		Video result = Video.empty;
		try {
			// Gson builds the object through the no-argument constructor, so keys absent from the
			// JSON keep its empty defaults; for {"ID":"7"}, Url stays "" and States stays an empty
			// array.
			result = gson.fromJson(content, Video.class);
		} catch (JsonSyntaxException e) {
			logger.warning("VideoParser Parse Video failed with error " + e);
			result = Video.empty;
			return result;
		}

		// Gson yields null for empty or null content
		if (result == null) {
			result = Video.empty;
		}

		logger.debug("VideoParser Parse Video successful, result = " + result.toString());

		return result;

	}

}
