/*
 * Fetches the event timeline and wraps the outcome in a RequestResult. create builds a conditional
 * GET from the last known modification time. getEvents sends that request and classifies the
 * response as success with parsed events, as not modified, or as failure; the first two carry the
 * response's Last-Modified value. Network and JSON errors are logged and also become failure, so
 * getEvents never returns null.
 */
package com.quatelin.sochicompanion.network;

import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.quatelin.sochicompanion.loaders.polling.RequestResult;
import com.quatelin.sochicompanion.models.Event;
import com.quatelin.sochicompanion.models.GsonFactory;
import com.quatelin.sochicompanion.util.Ln;
import com.quatelin.sochicompanion.util.Objects;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class TimelineApiRequest {

	private static final boolean DEBUG_LOGGING = true;

	private final String hostname;
	private HttpRequest request;

	/**
	 * A null DateTime becomes 0 millis, which gives an unconditional first request. The debug log
	 * also shows the time in UTC.
	 */
	public static TimelineApiRequest create(String hostname, DateTime lastModifiedDateTime) {
		if (DEBUG_LOGGING) {
			Ln.d("Request, last mod: %s (%s)", lastModifiedDateTime,
					lastModifiedDateTime != null ? lastModifiedDateTime.withZone(DateTimeZone.UTC) : null);
		}
		final HttpRequestFactory httpRequestFactory = new HttpRequestFactory(hostname);
		final HttpRequest request = httpRequestFactory.newEventGetRequest(getLastModifiedMillis(lastModifiedDateTime));
		return new TimelineApiRequest(hostname, request);
	}

	public TimelineApiRequest(String hostname, HttpRequest request) {
		this.hostname = hostname;
		this.request = request;
	}

	public RequestResult<List<Event>> getEvents() {
		RequestResult<List<Event>> result = null;
		try {
			if (request.ok()) {
				// A 200 response whose Status header reads "304 Not Modified" is treated as not
				// modified and its body is not parsed.
				if (Objects.equal("304 Not Modified", request.header("Status"))) {
					result = handleOkWithNotModifiedStatusText();
				} else {
					result = handleOk();
				}
			} else if (request.code() == HttpURLConnection.HTTP_NOT_MODIFIED) {
				result = handleNotModified();
			} else {
				result = handleUnexpectedStatusCode();
			}
		} catch (HttpRequest.HttpRequestException e) {
			Ln.e(e, "Error requesting events");
		} catch (JsonParseException e) {
			Ln.e(e, "Error parsing response as JSON");
		}
		// Any caught exception leaves result null, and that null becomes failure here.
		return result != null ? result : RequestResult.<List<Event>> failure();
	}

	private RequestResult<List<Event>> handleOk() {
		final List<Event> events = deserialize(request.body());
		logOk(events);
		return RequestResult.success(events, request.lastModified());
	}

	private RequestResult<List<Event>> handleNotModified() {
		logNotModified();
		return RequestResult.notModified(request.lastModified());
	}

	private RequestResult<List<Event>> handleOkWithNotModifiedStatusText() {
		logOkWithNotModifiedStatusText(request);
		return RequestResult.notModified(request.lastModified());
	}

	private RequestResult<List<Event>> handleUnexpectedStatusCode() {
		Ln.w("Response not OK, code %d", request.code());
		return RequestResult.failure();
	}

	/**
	 * Zero tells HttpRequestFactory to leave out If-Modified-Since.
	 */
	private static long getLastModifiedMillis(DateTime lastModifiedDateTime) {
		return lastModifiedDateTime == null ? 0 : lastModifiedDateTime.getMillis();
	}

	private List<Event> deserialize(String body) {
		// TypeToken captures the generic List<Event> type, which a plain Class cannot express.
		final Type type = new TypeToken<List<Event>>() {
		}.getType();
		List<Event> events = GsonFactory.getGson().fromJson(body, type);
		// Gson returns null for an empty body. Throwing here sends that case to the
		// JsonParseException handler, so getEvents reports failure.
		if (events == null) {
			throw new JsonParseException("Empty response body");
		}
		// Set full image URLs (using the hostname) for all the images.
		for (Event event : events) {
			event.card.initImagesPostDeserialization(hostname);
		}
		return events;
	}

	private void logOk(List<Event> events) {
		if (DEBUG_LOGGING) {
			Ln.d("%d new events fetched: %s", events.size(), events);
		}
	}

	private void logOkWithNotModifiedStatusText(HttpRequest request) {
		if (DEBUG_LOGGING) {
			Ln.d("Status 200 but not modified since last request");
			StringBuilder sb = new StringBuilder();
			for (Map.Entry<String, List<String>> header : request.headers().entrySet()) {
				sb.append(header.getKey()).append(": ");
				for (String header_value : header.getValue()) {
					sb.append(header_value).append(", ");
				}
				sb.append("\n");
			}
			Ln.d("Headers: \n%s", sb.toString());
			Ln.d("Body: %s", !request.isBodyEmpty() ? request.body() : "(empty)");
		}
	}

	private void logNotModified() {
		if (DEBUG_LOGGING) {
			Ln.d("304 Not modified");
		}
	}

	/**
	 * Returns the same request object that getEvents reads, so it shares that response state.
	 */
	public HttpRequest getRequest() {
		return request;
	}

}
