/*
 * Keeps one Timeline up to date by polling for events and merging them in. Each poll result is
 * queued by handlePollingResult on the poller's thread; a non-empty queue marks the loader dirty,
 * and deliverLoaderResult drains the queue into the timeline and wraps it in a fresh holder. The
 * last delivered timeline is also kept in a static field so a later loader can start from it when
 * its head time is under 30 minutes old.
 */
package com.quatelin.sochicompanion.loaders;

import android.content.Context;

import com.quatelin.sochicompanion.R;
import com.quatelin.sochicompanion.loaders.polling.RepeatableRequest;
import com.quatelin.sochicompanion.loaders.polling.RequestResult;
import com.quatelin.sochicompanion.models.Event;
import com.quatelin.sochicompanion.models.Timeline;
import com.quatelin.sochicompanion.network.TimelineApiRequest;
import com.quatelin.sochicompanion.util.Ln;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.joda.time.DateTime;
import org.joda.time.Duration;

/**
 * Loader which polls for timeline events and adds them to the timeline.
 */
public class TimelineLoader
    extends PollingLoader<LoaderFoolingDataHolder<Timeline>, List<Event>> {

    private static final boolean DEBUG_LOGGING = true;
    
    private static final Duration CRUDE_TIMELINE_CACHE_AGE_THRESHOLD = Duration.standardMinutes(30);
    
    /**
     * Reads hostname and lastModifiedTime each time it runs, so each request is built from the
     * newest modification time seen so far.
     */
    public class TimelineRepeatableRequest implements RepeatableRequest<List<Event>> {
        @Override
        public RequestResult<List<Event>> doRequest() {
            TimelineApiRequest timelineApiRequest = TimelineApiRequest.create(hostname, lastModifiedTime);
            return timelineApiRequest.getEvents();
        }
    }

    /**
     * The most recently delivered timeline, shared across loader instances.
     */
    private static Timeline crudelyCachedTimeline = null;
    
    private String hostname;
    private Timeline timeline;
    private volatile DateTime lastModifiedTime;

    /**
     * Filled on the poller's thread and drained on the loader's background thread; the blocking
     * queue carries results between them in arrival order.
     */
    private BlockingQueue<RequestResult<List<Event>>> pollResults = new LinkedBlockingQueue<RequestResult<List<Event>>>();
    
    public TimelineLoader(Context context,
                          Timeline timeline,
                          int refreshIntervalInSeconds) {
        super(context, true, 0, refreshIntervalInSeconds);
        this.timeline = timeline;
        this.hostname = context.getString(R.string.hostname);
    }

    @Override
    public void deliverResult(LoaderFoolingDataHolder<Timeline> data) {
        // Caches the timeline before the base class decides whether to deliver or release it; data
        // must not be null here.
        crudelyCachedTimeline = data.data;
        super.deliverResult(data);
    }

    @Override
    protected RepeatableRequest<List<Event>> createPollingRequest() {
        return new TimelineRepeatableRequest();
    }

    @Override
    protected void handlePollingResult(RequestResult<List<Event>> result) {
        if (result.isSuccess()) {
            // Note: on the bg thread. The next request asks only for changes since this time.
            lastModifiedTime = result.getLastModifiedTime();
        }
        
        pollResults.offer(result);
    }

    @Override
    protected boolean isLoaderResultDirty() {
        return !pollResults.isEmpty();
    }

    @Override
    protected LoaderFoolingDataHolder<Timeline> deliverLoaderResult() {
        if (DEBUG_LOGGING) Ln.d("deliverLoaderResult");
        if (timeline == null) {
            // First delivery.
            timeline = getCrudelyCachedOrNewTimeline();
            // Seeds the next request from whatever the restored or new timeline already holds.
            lastModifiedTime = timeline.getLastInputLastModifiedTime();
        }

        consumePollingRequestResults();
        // A new holder each time means the base class's identity check sees fresh data even though
        // the Timeline instance is the same.
        return new LoaderFoolingDataHolder<Timeline>(timeline);
    }

    /**
     * Returns the crudely cached timeline if its head time is less than the threshold in the past,
     * otherwise a new (empty) timeline.
     */
    private Timeline getCrudelyCachedOrNewTimeline() {
        Timeline timeline = null;
        
        if (crudelyCachedTimeline != null) {
            // For example, a head time 10 minutes ago is reused, while one 45 minutes ago is
            // discarded in favour of a new timeline.
            Duration timeSinceCachedTimelineUpdated
                    = new Duration(crudelyCachedTimeline.getHeadTime(), DateTime.now());

            if (timeSinceCachedTimelineUpdated.isShorterThan(CRUDE_TIMELINE_CACHE_AGE_THRESHOLD)) {
                if (DEBUG_LOGGING) Ln.d("Restoring crudely cached timeline from %s", crudelyCachedTimeline.getHeadTime());
                timeline = crudelyCachedTimeline;
            } else {
                if (DEBUG_LOGGING) Ln.d("Crudely cached timeline is too old, not using it");
            }
        } else {
            if (DEBUG_LOGGING) Ln.d("No crudely cached timeline exists");
        }

        if (timeline == null) {
            if (DEBUG_LOGGING) Ln.d("Created new timeline");
            timeline = new Timeline();
        }

        return timeline;
    }

    private void consumePollingRequestResults() {

        try {
            do {
                if (DEBUG_LOGGING) Ln.d("Waiting for poll results");
                // Blocks until at least one result exists, so the first load waits for the first
                // poll; then drains everything queued. Failed results are consumed without
                // touching the timeline, and an interrupt leaves the timeline with whatever was
                // already applied.
                RequestResult<List<Event>> result = pollResults.take();

                if (result.isSuccess()) {
                    List<Event> events = result.getResult();
                    timeline.updateEvents(events, result.getLastModifiedTime());
                }

            } while (!pollResults.isEmpty());
            if (DEBUG_LOGGING) Ln.d("Consumed all poll events");
        } catch (InterruptedException ex) {
            Ln.w(ex, "Interrupted while waiting for result!");
        }

    }

}
