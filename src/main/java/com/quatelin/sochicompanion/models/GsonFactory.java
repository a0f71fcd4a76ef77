package com.quatelin.sochicompanion.models;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

/**
 * The one Gson of the companion: events through EventDeserializer, and times as ISO-8601 strings
 * (e.g. "2014-02-07T19:05:00Z") read into UTC DateTimes. Gson is thread-safe, so poller threads,
 * tasks and the main thread share it.
 */
public class GsonFactory {

    private static final DateTimeFormatter ISO_DATE_TIME_PARSER = ISODateTimeFormat.dateTimeParser().withZoneUTC();

    private static Gson gson;

    public static synchronized Gson getGson() {
        if (gson == null) {
            gson = new GsonBuilder()
                    .registerTypeAdapter(Event.class, new EventDeserializer())
                    .registerTypeAdapter(DateTime.class, new DateTimeDeserializer())
                    .create();
        }
        return gson;
    }

    private static class DateTimeDeserializer implements JsonDeserializer<DateTime> {
        @Override
        public DateTime deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            try {
                return ISO_DATE_TIME_PARSER.parseDateTime(json.getAsString());
            } catch (IllegalArgumentException e) {
                throw new JsonParseException("Not an ISO-8601 time: " + json, e);
            }
        }
    }
}
