package com.eltanor.sdk;

import android.os.AsyncTask;
import android.os.Build;

import java.io.BufferedOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Sends one tracking request off the main thread and reports the result back to TrackingManager on
 * the main thread.
 */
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

		// On success the sent request goes to access$7800 and on failure access$7700 is called;
		// the field is cleared either way.
		if (result.booleanValue()) {
			TrackingManager.access$7800(request);
		} else
			TrackingManager.access$7700();
		request = null;
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}

	/**
	 * Waits TrackingManager.sendDelay first, and an interrupt only cuts the wait short. Only the
	 * first request is sent.
	 */
	private Boolean sendRequest(TrackingRequest... requests) {
		try {
			Thread.sleep(TrackingManager.sendDelay);
		} catch (InterruptedException ex) {
		}
		Boolean b = Boolean.valueOf(false);
		// Below API level 8, HTTP keep-alive is turned off for the whole process before
		// connecting.
		if (android.os.Build.VERSION.SDK_INT < 8) {
			System.setProperty("http.keepAlive", "false");
		}
		if (requests != null) {
			request = requests[0];
			String str = "https://a.eltanor.mobi/e/?"
					+ request.getQueryString();
			HttpURLConnection conn = null;
			try {
				conn = (HttpURLConnection) new URL(str).openConnection();
				// A request with a body goes out as a fixed-length POST; without one it is a GET.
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
				// Only status 200 counts as success. Any other code or exception returns false.
				boolean success = conn.getResponseCode() == 200;
				b = success;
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
		return b;
	}
}
