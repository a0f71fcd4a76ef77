/*
 * Turns a JSON object holding a version under "p" and an array under "c" into a Full snapshot,
 * decoding each entry's "i" payload with the injected item parser. JSON nulls become defaults: -1,
 * an empty string, the epoch, or null. Any exception is logged and yields an empty Full with
 * version -1, the same version a null "p" produces.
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

public class FullParser<T> implements IParser<Full<T>> {
	private IParser<T> itemsParser;
	/**
	 * Same ISO-8601, UTC-zoned parser as FragmentParser's.
	 */
	private static DateTimeFormatter dateFormat = ISODateTimeFormat.dateTimeParser().withZoneUTC();
	private ILogger logger = NullLogger.instance;
	
	public FullParser(IParser<T> itemsParser) {
		this.itemsParser = itemsParser;
	}
	
	public FullParser(IParser<T> itemsParser, ILogger logger) {
		this(itemsParser);
		this.logger = logger.getLogger(this);
	}

	@Override
	public Full<T> parse(String content) {
		try {
			logger.verbose("Parsing content for Full");
			JsonParser parser = new JsonParser();
			JsonObject object = parser.parse(content).getAsJsonObject();
			
			// The version is read before the entries, so a failure in "c" still discards it
			// through the catch.
			Full<T> result = new Full<T>(object.get("p").isJsonNull() ? -1 : object.get("p").getAsLong());
			// A missing or non-array "c" throws and falls through to the catch.
			JsonArray collection = object.get("c").getAsJsonArray();
			for(JsonElement fragment : collection) {
				JsonObject item = fragment.getAsJsonObject();
				
				result.getItems().add(result.new Item(item.get("s").isJsonNull() ? "" : item.get("s").getAsString(),
						 item.get("k").isJsonNull() ? "" : item.get("k").getAsString(),
						 item.get("t").isJsonNull() ? new DateTime(0) : DateTime.parse(item.get("t").getAsString(), dateFormat),
						 item.get("i").isJsonNull() ? null : itemsParser.parse(fragment.getAsJsonObject().get("i").toString())));
			}
			logger.verbose("Parse successful");
			return result;
		} catch(Exception e) {
			logger.warning("Parse failed with error " + e);
			// Version -1 marks the fallback; entries parsed before the failure are dropped.
			return new Full<T>(-1);
		}
	}

}
