/*
 * Builds ready-to-send HttpRequest objects for the server API by joining a fixed hostname with
 * path constants and filling an id into the %d templates. The GET requests go through
 * noLocalCache, which adds a Cache-Control: no-cache header. The event requests can also carry an
 * If-Modified-Since or If-None-Match validator. Answer submissions are PUTs that carry the
 * selected option as a URL parameter.
 */
package com.quatelin.sochicompanion.network;

import static com.github.kevinsawicki.http.HttpRequest.get;
import static com.github.kevinsawicki.http.HttpRequest.put;

import com.github.kevinsawicki.http.HttpRequest;

public class HttpRequestFactory {
	/**
	 * Each %d template takes a long id through String.format, e.g. 7 gives
	 * /api/polls/7/results.json.
	 */
	public static final String POLL_RESULT_PATH = "/api/polls/%d/results.json";
	public static final String TRIVIA_RESULT_PATH = "/api/trivia/%d/results.json";
	public static final String POLL_PATH = "/api/polls/%d.json";
	public static final String TRIVIA_PATH = "/api/trivia/%d.json";
	public static final String EVENTS_PATH = "/api/events.json";
	public static final String SELECTED = "selected";
	public static final String NO_CACHE = "no-cache";
	public static final String SETTINGS_PATH = "/settings.json";
	/**
	 * The hostname is joined by plain concatenation, so it needs the scheme and no trailing slash,
	 * because every path starts with a slash.
	 */
	private final String hostname;

	public HttpRequestFactory(String hostname) {
		this.hostname = hostname;
	}

	public HttpRequest newEventGetRequest(long lastModifiedMillis) {
		// Zero means there is no earlier timestamp, so an unconditional GET is sent.
		// TimelineApiRequest passes 0 when it has no DateTime.
		if (lastModifiedMillis != 0) {
			return noLocalCache(get(hostname.concat(EVENTS_PATH))
					.ifModifiedSince(lastModifiedMillis));
		} else {
			return noLocalCache(get(hostname.concat(EVENTS_PATH)));
		}
	}

	public HttpRequest newEventGetRequest(String eTag) {
		final HttpRequest get = get(hostname.concat(EVENTS_PATH));
		// A null eTag sends an unconditional GET.
		return eTag == null ? noLocalCache(get) : noLocalCache(get).ifNoneMatch(eTag);
	}

	public HttpRequest newTriviaPutRequest(long triviaId, int selected) {
		final String triviaPath = String.format(TRIVIA_PATH, triviaId);
		final String path = hostname.concat(triviaPath);
		// With encode set to true, the library appends selected as an encoded query parameter,
		// e.g. hostname + /api/trivia/7.json?selected=2.
		return put(path, true, SELECTED, selected);
	}

	public HttpRequest newPollPutRequest(long pollId, int selected) {
		final String pollPath = String.format(POLL_PATH, pollId);
		final String path = hostname.concat(pollPath);
		return put(path, true, SELECTED, selected);
	}

	public HttpRequest newSettingsGetRequest() {
		return noLocalCache(get(hostname.concat(SETTINGS_PATH)));
	}

	public HttpRequest newTriviaGetRequest(long id) {
		final String url = hostname.concat(String.format(TRIVIA_RESULT_PATH, id));
		return noLocalCache(get(url));
	}

	public HttpRequest newPollGetRequest(long id) {
		final String url = hostname.concat(String.format(POLL_RESULT_PATH, id));
		return noLocalCache(get(url));
	}

	private HttpRequest noLocalCache(HttpRequest request) {
		return request.header("Cache-Control", NO_CACHE);
	}
}
