/*
 * Background task that runs a prepared answer request and parses a 200 response body as JSON into
 * the given class. On the worker thread it hands the parsed object to the callback's
 * storePutAnswer. If storing returns true and the task is not cancelled, onPostExecute calls
 * displayPutAnswer on the UI thread.
 */
package com.quatelin.sochicompanion.network;

import android.os.AsyncTask;

import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.quatelin.sochicompanion.util.Ln;

import javax.annotation.Nonnull;

public class PutAnswerTask<T> extends AsyncTask<Void, Void, Boolean> {

	@Nonnull
	private final Gson gson;
	@Nonnull
	private final Class<T> cls;
	@Nonnull
	private final HttpRequest request;
	@Nonnull
	private final Callback<T> callback;
	private final int selectedAnswer;

	/**
	 * Set only in doInBackground. It stays null on a non-200 status, or when Gson yields null for
	 * an empty body.
	 */
	private T result;

	public PutAnswerTask(Gson gson, Class<T> cls, HttpRequest request, Callback<T> callback, int selectedAnswer) {
		this.gson = gson;
		this.cls = cls;
		this.request = request;
		this.callback = callback;
		this.selectedAnswer = selectedAnswer;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		String body = null;
		try {
			// ok() is the call that sends the request. Any status other than 200 leaves result
			// null, which leads to the warning below.
			if (request.ok()) {
				body = request.body();
				result = gson.fromJson(body, cls);
			}
		} catch (HttpRequest.HttpRequestException e) {
			Ln.w("Error in PutAnswerTask: %s", e);
			return false;
		} catch (JsonParseException e) {
			Ln.w("Error in PutAnswerTask: %s, body: %s", e, body);
			return false;
		}
		boolean didSave = false;
		if (result != null) {
			// Checking cancellation before storing means a cancelled task writes nothing.
			if (!isCancelled()) {
				didSave = callback.storePutAnswer(result, selectedAnswer);
			}
		} else {
			Ln.w("Error in PutAnswerTask, HTTP status %d, body: %s", request.code(), body);
		}
		return didSave;
	}

	@Override
	protected void onPostExecute(Boolean didSaveResultToDatabase) {
		if (didSaveResultToDatabase && !isCancelled()) {
			callback.displayPutAnswer();
		}
	}

	public static interface Callback<T> {
		/**
		 * Stores the result. Return true if the result was successfully stored,
		 * false otherwise.
		 */
		boolean storePutAnswer(T result, int selectedAnswer);

		void displayPutAnswer();
	}
}
