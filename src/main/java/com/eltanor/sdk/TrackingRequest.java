package com.eltanor.sdk;

/**
 * One tracking call: its query string and, for a POST, its body.
 */
final class TrackingRequest {
	/** Sent as the body of a POST; null for a GET. */
	String body;
	private final String queryString;

	TrackingRequest(String queryString, String body) {
		this.queryString = queryString;
		this.body = body;
	}

	String getQueryString() {
		return queryString;
	}
}
