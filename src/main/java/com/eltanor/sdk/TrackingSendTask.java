/*
 * Sends one tracking request over HTTP in the background and reports the outcome to
 * TrackingManager. sendRequest waits TrackingManager.sendDelay and uses only the first request
 * passed. It posts the request's body when there is one, otherwise issues a GET, and counts only
 * an HTTP 200 reply as success. onPostExecute then passes the stored request on.
 */
package com.eltanor.sdk;

import android.os.AsyncTask;
import android.os.Build;

import java.io.BufferedOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

final class TrackingSendTask extends AsyncTask<TrackingRequest, Integer, Boolean> {
	private TrackingRequest request;

	private TrackingSendTask() {
		request = null;
	}

	TrackingSendTask(byte unused) {
		this();
	}

	@Override
	protected final Boolean doInBackground(TrackingRequest... requests) {
		return sendRequest(requests);
	}

	@Override
	protected final void onPostExecute(Boolean result) {
		super.onPostExecute(result);

		// On success the sent request goes to onRequestSent and on failure onRequestFailed is
		// called; the field is cleared either way.
		if (result.booleanValue()) {
			TrackingManager.onRequestSent(request);
		} else
			TrackingManager.onRequestFailed();
		request = null;
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}

	private Boolean sendRequest(TrackingRequest... requests) {
		try {
			// An interrupted sleep is ignored and the send goes ahead.
			Thread.sleep(TrackingManager.sendDelay);
		} catch (InterruptedException ex) {
		}
		Boolean sent = Boolean.valueOf(false);
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.FROYO) {
			System.setProperty("http.keepAlive", "false");
		}
		// With no requests, the field stays null and the result is false, so onRequestFailed is
		// called.
		if (requests != null) {
			request = requests[0];
			String url = "https://a.eltanor.mobi/e/?"
					+ request.getQueryString();
			HttpURLConnection conn = null;
			try {
				conn = (HttpURLConnection) new URL(url).openConnection();
				if (request.body != null) {
					byte[] data = request.body.getBytes();
					if (data != null) {
						conn.setDoOutput(true);
						conn.setRequestMethod("POST");
						conn.setFixedLengthStreamingMode(data.length);
						OutputStream os = new BufferedOutputStream(conn
								.getOutputStream());
						os.write(data, 0, data.length);
						os.close();
					}
				} else
					conn.setRequestMethod("GET");
				conn.connect();
				// Any thrown error, including a malformed URL, leaves sent false; the connection
				// is disconnected in every case.
				sent = conn.getResponseCode() == HttpURLConnection.HTTP_OK;
			} catch (MalformedURLException ex) {
				// request is reported as failed
			} catch (Throwable ex) {
				// request is reported as failed
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
		return sent;
	}
}
