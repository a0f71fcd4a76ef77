/*
 * Gson calls serialize and deserialize once for each DateTime value. The static printer is shared
 * by all instances, while each instance keeps its own parser.
 */
package com.renrovo.common;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

import java.lang.reflect.Type;

/**
 * Gson adapter for Joda's DateTime. Reads with the given formatter, which may be parse-only, and always
 * writes ISO-8601, so that what it writes reads back.
 */
public class DateTimeSerializer implements JsonSerializer<DateTime>, JsonDeserializer<DateTime> {
	/**
	 * ISODateTimeFormat.dateTime() prints with milliseconds and the zone offset.
	 */
	private static final DateTimeFormatter printer = ISODateTimeFormat.dateTime();
	private final DateTimeFormatter mParser;

	public DateTimeSerializer(DateTimeFormatter parser) {
		mParser = parser;
	}

	@Override
	public JsonElement serialize(DateTime src, Type typeOfSrc, JsonSerializationContext context) {
		return new JsonPrimitive(printer.print(src));
	}

	@Override
	public DateTime deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		String text = json.getAsString();
		// An empty string reads as null rather than as a parse error.
		if (text == null || text.length() == 0)
			return null;
		try {
			// The parser throws IllegalArgumentException on text it cannot match. Wrapping it in
			// JsonParseException lets Gson report it as a JSON failure.
			return mParser.parseDateTime(text);
		} catch (IllegalArgumentException e) {
			throw new JsonParseException(e);
		}
	}
}
