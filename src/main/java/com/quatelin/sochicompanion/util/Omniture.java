package com.quatelin.sochicompanion.util;

import com.adobe.adms.measurement.ADMS_Measurement;
import com.quatelin.sochicompanion.models.Athlete;
import com.quatelin.sochicompanion.models.Event;
import com.quatelin.sochicompanion.models.Video;

import java.util.Hashtable;

/**
 * The companion's Omniture tracking over the shared ADMS measurement. Page names start with
 * "Primetime:"; a card page is named by its type and title, e.g. "Primetime:Factoid:Title". Values
 * that are null are left out of the context data.
 */
public class Omniture {
	private static final String PAGE_PREFIX = "Primetime:";
	private static final String PAGE_SEPARATOR = ":";

	public static void trackPageEvent(String page, ADMS_Measurement measurement) {
		measurement.trackAppState(page, new Hashtable<String, Object>());
	}

	/**
	 * The events to send with the link (e.g. "event18") are set on the measurement by the caller.
	 */
	public static void trackLinkEvent(String link, ADMS_Measurement measurement) {
		Hashtable<String, Object> contextData = new Hashtable<String, Object>();
		contextData.put("linkName", link);
		measurement.trackEvents(null, contextData);
	}

	/**
	 * The page of an event's card, e.g. "Primetime:Poll:Who wins?".
	 */
	public static void log(Event event) {
		log(event, event.type.typeText, event.card.title);
	}

	/**
	 * The page of an action on an event's card, e.g. "Primetime:Poll:Results"; a non-empty extra
	 * is appended, e.g. "Primetime:Athlete:Photo:Meet Jane".
	 */
	public static void log(Event event, String action, String extra) {
		String page = PAGE_PREFIX + action + (Strings.isEmpty(extra) ? "" : PAGE_SEPARATOR + extra);
		trackPageEvent(page, ADMS_Measurement.sharedInstance());
	}

	/**
	 * The page of an athlete's video, e.g. "Primetime:Athlete:Video:Jane Doe:Free skate".
	 */
	public static void log(Athlete athlete, Video video) {
		String page = PAGE_PREFIX + "Athlete:Video" + PAGE_SEPARATOR + athlete.name
				+ (video != null ? PAGE_SEPARATOR + video.title : "");
		trackPageEvent(page, ADMS_Measurement.sharedInstance());
	}

	public static void trackVideoStart(String athlete, String sport, String title, String playerType, String trackingId) {
		trackVideo("Video:Start", athlete, sport, title, null, playerType, trackingId);
	}

	public static void trackVideoEnd(String athlete, String sport, String title, int seconds, String playerType, String trackingId) {
		trackVideo("Video:End", athlete, sport, title, seconds, playerType, trackingId);
	}

	public static void trackAdStart(String athlete, String sport, String title, String playerType, String trackingId) {
		trackVideo("Ad:Start", athlete, sport, title, null, playerType, trackingId);
	}

	public static void trackAdEnd(String athlete, String sport, String title, int seconds, String playerType, String trackingId) {
		trackVideo("Ad:End", athlete, sport, title, seconds, playerType, trackingId);
	}

	private static void trackVideo(String link, String athlete, String sport, String title, Integer seconds,
			String playerType, String trackingId) {
		Hashtable<String, Object> contextData = new Hashtable<String, Object>();
		contextData.put("linkName", link);
		putIfNotNull(contextData, "athlete", athlete);
		putIfNotNull(contextData, "sport", sport);
		putIfNotNull(contextData, "title", title);
		putIfNotNull(contextData, "seconds", seconds);
		putIfNotNull(contextData, "playerType", playerType);
		putIfNotNull(contextData, "trackingId", trackingId);
		ADMS_Measurement.sharedInstance().trackEvents(null, contextData);
	}

	private static void putIfNotNull(Hashtable<String, Object> contextData, String key, Object value) {
		if (value != null) {
			contextData.put(key, value);
		}
	}
}
