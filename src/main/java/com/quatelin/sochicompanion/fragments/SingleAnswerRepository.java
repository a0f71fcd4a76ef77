package com.quatelin.sochicompanion.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;
import com.quatelin.sochicompanion.models.AnswerableItem;
import com.quatelin.sochicompanion.models.GsonFactory;
import com.quatelin.sochicompanion.network.PutAnswerTask;

import javax.annotation.Nonnull;

/**
 * Handle the logic for a single answer.
 */
public class SingleAnswerRepository<T extends AnswerableItem> implements LoaderManager.LoaderCallbacks<T>,
        PutAnswerTask.Callback<T> {

    private static final String LOADER_ARG_REFRESH_IMMEDIATELY = "refreshImmediately";

    /**
     * There is one id per LoaderManager. initLoader reuses a loader that already has this id, so
     * its args apply only when the loader is first created.
     */
    private static final int LOADER_ID_POLL_RESULT = 0;

    private final Fragment<T> fragment;

    /** The latest result, holding the user's chosen answer. */
    private T result;

    private final long uniqueEventId;
    private final Class<T> cls;
    private final SharedPreferences preferences;
    private final Gson gson;

    private PutAnswerTask<T> putAnswerTask;

    /**
     * Construct a new SingleAnswerRepository. This reads the stored answer from preferences.
     */
    public SingleAnswerRepository(Fragment<T> fragment, SharedPreferences preferences, Class<T> cls,
            long uniqueEventId) {
        this.fragment = fragment;
        this.preferences = preferences;
        this.cls = cls;
        this.uniqueEventId = uniqueEventId;
        gson = GsonFactory.getGson();
        result = getStoredAnswer(uniqueEventId);
    }

    /** Put the user's chosen answer. */
    public void putAnswer(HttpRequest putAnswerRequest, int selectedAnswer) {
        // Only one put is kept at a time; a new answer cancels the previous task.
        cancelPutAnswer();
        putAnswerTask = new PutAnswerTask<T>(gson, cls, putAnswerRequest, this, selectedAnswer);
        putAnswerTask.execute();
    }

    /** Cancel the put answer task. */
    public void cancelPutAnswer() {
        if (putAnswerTask != null) {
            putAnswerTask.cancel(false);
            // The reference is dropped so the next put starts a new task.
            putAnswerTask = null;
        }
    }

    /** Call from your {@link Fragment}'s onResume. */
    public void onResume() {
        // reload the results immediately if an answer is already stored
        if (result != null) {
            startResultLoader(true);
        }
    }

    /** Call from your {@link Fragment}'s onDetach. */
    public void onDetach() {
        cancelPutAnswer();
    }

    @Override
    public Loader<T> onCreateLoader(int id, Bundle args) {
        final boolean refreshImmediately = args != null &&
                args.getBoolean(LOADER_ARG_REFRESH_IMMEDIATELY);
        return fragment.createResultLoader(refreshImmediately);
    }

    @Override
    public void onLoadFinished(Loader<T> loader, T result) {
        // Store the loaded result, keeping the previously chosen answer if there is one.
        if (result != null) {
            // A locally stored choice wins over the one in the loaded result. The loaded choice is
            // kept only when nothing is stored yet.
            storeAnswer(result, this.result != null ? this.result.getChosenAnswer() :
                    result.getChosenAnswer());
            refreshAnswer();
        }
    }

    @Override
    public void onLoaderReset(Loader<T> loader) {
    }

    private Loader<T> startResultLoader(boolean refreshImmediately) {
        Bundle args = new Bundle();
        args.putBoolean(LOADER_ARG_REFRESH_IMMEDIATELY, refreshImmediately);
        return fragment.getLoaderManager().initLoader(LOADER_ID_POLL_RESULT, args, this);
    }

    /**
     * Tell the fragment to refresh the answer being displayed, if there is a result.
     */
    public void refreshAnswer() {
        if (result != null) {
            fragment.refreshAnswer(result);
        }
    }

    @Override
    public boolean storePutAnswer(T result, int selectedAnswer) {
        //Storing the result we send over should not fail.
        storeAnswer(result, selectedAnswer);
        return true;
    }

    @Override
    public void displayPutAnswer() {
        // While paused nothing is shown; onResume reloads instead, because the result is now
        // stored.
        if (fragment.isResumed()) {
            refreshAnswer();
            startResultLoader(false);
        }
    }

    /** Access the result stored in this repository. */
    public T getResult() {
        return result;
    }

    private String getPrefKey(long eventId) {
        // The key is the simple class name followed by the event id, for example "PollResult42",
        // so different answer types for the same event do not collide.
        return cls.getSimpleName().concat(Long.toString(eventId));
    }

    private T getStoredAnswer(long eventId) {
        String jsonBlob = preferences.getString(getPrefKey(eventId), null);
        // With nothing stored the blob is null, and Gson returns null for it.
        return gson.fromJson(jsonBlob, cls);
    }

    private boolean storeAnswer(T result, int choice) {
        result.setChosenAnswer(choice);
        this.result = result;
        final String json = gson.toJson(result);
        // commit writes synchronously on the calling thread.
        preferences.edit().putString(getPrefKey(uniqueEventId), json).commit();
        return true;
    }

    /**
     * Implemented by the fragment that uses this class to store a user's answer.
     */
    public static interface Fragment<T> {

        @Nonnull
        LoaderManager getLoaderManager();

        @Nonnull
        Loader<T> createResultLoader(boolean refreshImmediately);

        void refreshAnswer(@Nonnull T t);

        boolean isResumed();
    }
}
