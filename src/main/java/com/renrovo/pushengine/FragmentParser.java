/*
 * Turns a JSON array of event objects into a Fragment, decoding each object's nested payloads with
 * the injected item parser. Fields are read by single-letter keys, and a JSON null in any of them
 * becomes a default: -1, an empty string, the epoch, or null. Any exception, from malformed JSON
 * to a missing key, is logged as a warning and yields an empty Fragment, so callers see failure
 * and empty input alike.
 */
package com.renrovo.pushengine;

import com.renrovo.common.ILogger;
import com.renrovo.common.IParser;
import com.renrovo.common.NullLogger;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

public class FragmentParser<T> implements IParser<Fragment<T>> {
	private IParser<T> itemsParser;
	/**
	 * Accepts ISO-8601 date-time text; withZoneUTC makes the parsed DateTimes UTC, and text
	 * without an offset is read as UTC.
	 */
	private static final DateTimeFormatter dateFormat = ISODateTimeFormat.dateTimeParser().withZoneUTC();
	/**
	 * The single-argument constructor keeps this no-op logger.
	 */
	private ILogger logger = NullLogger.instance;
	
	public FragmentParser(IParser<T> itemsParser) {
		this.itemsParser = itemsParser;
	}
	
	public FragmentParser(IParser<T> itemsParser, ILogger logger) {
		this(itemsParser);
		this.logger = logger.getLogger(this);
	}

	@Override
	public Fragment<T> parse(String content) {
		try {
			logger.verbose("Parsing content for fragment");
			JsonParser parser = new JsonParser();
			JsonArray fragments = parser.parse(content).getAsJsonArray();
			
			Fragment<T> result = new Fragment<T>();
		
			for(JsonElement fragment : fragments) {
				// A non-object element throws here, which abandons the whole array rather than
				// skipping the element.
				JsonObject item = fragment.getAsJsonObject();
				// An absent key makes get return null, so isJsonNull throws and the catch below
				// returns an empty Fragment; "i" and "o" are re-serialised with toString so the
				// item parser gets their JSON text.
				result.getEvents().add(result.new Event(
						item.get("e").isJsonNull() ? -1 : item.get("e").getAsInt(),
						item.get("s").isJsonNull() ? "" : item.get("s").getAsString(),
						item.get("k").isJsonNull() ? "" : item.get("k").getAsString(),
						item.get("t").isJsonNull() ? new DateTime(0) : DateTime.parse(item.get("t").getAsString(), dateFormat),
						item.get("i").isJsonNull() ? null : itemsParser.parse(item.get("i").toString()),
						item.get("o").isJsonNull() ? null : itemsParser.parse(item.get("o").toString())));
			}
			logger.verbose("Parse successful");
			return result;
		} catch(Exception e) {
			logger.warning("Parse failed with error " + e);
			// Events added before the failure are discarded along with result.
			return new Fragment<T>();
		}
	}
}
