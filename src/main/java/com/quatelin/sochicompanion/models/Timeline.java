package com.quatelin.sochicompanion.models;

import com.adobe.adms.measurement.ADMS_Measurement;
import com.quatelin.sochicompanion.util.Ln;
import com.quatelin.sochicompanion.util.Omniture;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.joda.time.DateTime;

/**
 * A set of timely events.
 * 
 * Receives changes to a list of events ({@link #updateEvents(List, DateTime, DateTime)}) and decides
 * which events are visible, which are kept as new until {@link #showNewEvents()} is called, and which
 * events will become available later, when their time is right.
 * 
 * For simplicity's sake, the class itself does not have any update policy (auto-update timer, etc);
 * this the responsibility of client.
 * 
 */

public class Timeline implements Iterable<Event> {

	/**
	 * Static and non-final; while true, every update and show builds several list copies and log
	 * strings.
	 */
	private static boolean LOG_EVENT_UPDATES = true;

	/**
	 * Collection that contains all future (i.e. to be shown later) events.
	 */
	@Nonnull
	private final List<Event> futureEvents = new LinkedList<Event>();
	/**
	 * Collection with events that were added to timeline during updates, but are shown only when
	 * {@link #showNewEvents()} is called.
	 */
	@Nonnull
	private final List<Event> newEvents = new ArrayList<Event>();
	/**
	 * Modifiable (due to potential efficiency reasons) collection that contains all events shown in UI
	 * (in correct order).
	 */
	@Nonnull
	private final List<Event> visibleEvents = new ArrayList<Event>();

	/**
	 * To keep as little objects in memory as possible, create and keep only a single, unmodifiable
	 * view of list of events; do not remember underlying data structures that implement the timeline.
	 */
	@Nonnull
	private final List<Event> unmodifiableEvents = Collections.unmodifiableList(visibleEvents);

	/**
	 * Time of the first new event, or of the first visible event if there are no new events, or
	 * <code>null</code> if there is no such event.
	 */
	@Nullable
	private DateTime headTime = null;

	/**
	 * Time of the last modification of the input data.
	 */
	@Nullable
	private DateTime lastInputLastModifiedTime = null;

	/**
	 * Deliver no new data to timeline, but force time-based update to re-populate timeline with
	 * future events which time is right.
	 */
	public void updateWithoutNewData(@Nonnull DateTime currentTime) {
		// Passing null keeps lastInputLastModifiedTime unchanged and reprocesses only the stored
		// future events.
		updateEvents(null, null, currentTime);
	}

	/**
	 * Update events in the timeline using the current time.
	 * 
	 * @param updateEvents
	 *          Up-to-date or current list of events that happen in timeline; <code>null</code> or empty
	 *          to just update timeline based on current time using the existing future events.
	 * @param inputLastModifiedTime
	 *          Time when the timeline data was last modified.
	 */
	public void updateEvents(@Nullable List<Event> updateEvents, @Nullable DateTime inputLastModifiedTime) {
		updateEvents(updateEvents, inputLastModifiedTime, DateTime.now());
	}

	/**
	 * Update events in the timeline using a custom time.
	 * 
	 * @param updateEvents
	 * @param inputLastModifiedTime
	 * @param currentTime
	 * @see #updateEvents(List, DateTime)
	 */
	public void updateEvents(@Nullable List<Event> updateEvents, @Nullable DateTime inputLastModifiedTime, @Nonnull DateTime currentTime) {

		// With no update list, the current future events are re-split against currentTime. This
		// lets events whose time has come move out of futureEvents. They are copied into
		// updateFutureEvents and updateNewEvents before futureEvents is cleared below, so clearing
		// cannot lose them.
		List<Event> eventsToProcess = updateEvents;

		if (isNullOrEmpty(updateEvents)) {
			// reprocess the existing future events
			eventsToProcess = futureEvents;
		}

		// events that already occurred and are newer than the head time
		List<Event> updateNewEvents = new ArrayList<Event>();
		// futureEvents will be replaced with new data
		List<Event> updateFutureEvents = new ArrayList<Event>(); // no need to initialize with capacity

		if (eventsToProcess != null) {
			for (Event event : eventsToProcess) {
				// An event goes to exactly one side: it is future if it occurs after currentTime,
				// and otherwise it is a candidate to be shown.
				if (event.occursAfter(currentTime)) {
					updateFutureEvents.add(event);
				} else {
					// modified or new event
					if (headTime == null || event.occursAfter(headTime)) {
						updateNewEvents.add(event);
					}
				}
			}
		}

		// debugging magic, part #1
		debugLogPreEventUpdate(updateEvents, updateNewEvents, updateFutureEvents, currentTime);

		// Only the first update that finds the timeline empty fills visibleEvents directly. Later
		// ones only queue into newEvents until showNewEvents() is called, so the UI list never
		// changes without the client asking.
		if (visibleEvents.isEmpty()) {
			addAndSort(updateNewEvents, visibleEvents);
		} else {
			addAndSort(updateNewEvents, newEvents);
		}
		// The future list is fully replaced, not merged. An event missing from the latest input
		// therefore stops being scheduled.
		futureEvents.clear();
		addAndSort(updateFutureEvents, futureEvents);

		// Must run after both lists are updated, because it reads element 0 of each sorted list.
		headTime = findNewHeadTime();

		// Only a null list keeps the old modified time. An empty non-null list still overwrites
		// it, even though it is processed like a time-only update.
		if (updateEvents != null) {
			lastInputLastModifiedTime = inputLastModifiedTime;
		}

		// debugging magic, part #2
		debugLogTimelineState();
	}

	/**
	 * Find a new timeline head time; should be called when either {@link #newEvents} or
	 * {@link #visibleEvents} change.
	 * 
	 * @return New head time; <code>null</code> if timeline is empty.
	 */
	private DateTime findNewHeadTime() {
		// Element 0 is first in Event's natural order after sorting; the new list wins over the
		// visible list when both are non-empty.
		return !newEvents.isEmpty() ? newEvents.get(0).getOccursAt() : !visibleEvents.isEmpty() ? visibleEvents.get(0)
				.getOccursAt() : null;
	}

	/**
	 * Get IDs of a list of events.
	 * 
	 * @param events
	 *          Events to convert to IDs.
	 * @return IDs (list has the same order and element count as the parameter); <code>null</code> if
	 *         <code>null</code> <code>events</code> parameter has been passed.
	 */
	// used for debug logging
	public List<Long> eventIds(@Nullable List<Event> events) {
		// Returns null for null input, so log lines print "null" rather than failing.
		List<Long> ids;

		if (events == null) {
			ids = null;
		} else {
			ids = new ArrayList<Long>(events.size());

			for (Event event : events) {
				ids.add(event.id);
			}
		}

		return ids;
	}

	/**
	 * Show new events to user.
	 * 
	 * Moves all new events to the visible events and tracks "PTC:New Event" in Omniture.
	 */
	public void showNewEvents() {
		// Tracked on every call, even when there are no new events to show.
		logNewEvents();
		if(LOG_EVENT_UPDATES) {
			Ln.d("Showing %d new events", newEvents.size());
		}

		addAndSort(newEvents, visibleEvents);
		newEvents.clear();

		// head time doesn't change here

		// debugging magic
		debugLogTimelineState();
	}

	private void logNewEvents() {
		ADMS_Measurement measurement = ADMS_Measurement.sharedInstance();
		measurement.setEvents("event18");
		Omniture.trackLinkEvent("PTC:New Event", measurement);
	}

	// identifying information about the timeline

	/**
	 * Get created timeline head time.
	 * 
	 * @return Newest item time in timeline (<code>null</code> if timeline contains no items); time is set
	 *         according to last update.
	 * @see #updateEvents(List, DateTime)
	 */
	@Nullable
	public DateTime getHeadTime() {
		return headTime;
	}

	/**
	 * Get time when timeline input was last modified, as passed to the last update with input data.
	 * 
	 * @return Last input list last modified time (if timeline was updated without new data, does not
	 *         get updated).
	 */
	@Nullable
	public DateTime getLastInputLastModifiedTime() {
		return lastInputLastModifiedTime;
	}

	// methods for simple timeline data display

	/**
	 * Get a size of timeline (a count of events in it).
	 * 
	 * @return Timeline element count.
	 */
	public int size() {
		return visibleEvents.size();
	}

	/**
	 * Returns an iterator over a set of elements of type Event.
	 * 
	 * Iterator is unmodifiable (attempts to modify the timeline will result in
	 * {@link UnsupportedOperationException}); it returns elements in the same order that are returned
	 * by {@link #get(int)}.
	 * 
	 * @return an Iterator.
	 */
	@Override
	public Iterator<Event> iterator() {
		// This is a live view of visibleEvents. An update that adds visible events during
		// iteration makes the ArrayList iterator throw ConcurrentModificationException.
		return unmodifiableEvents.iterator();
	}

	/**
	 * Get event at the specified position in this timeline.
	 * 
	 * @param i
	 *          Index of the element to return
	 * @return Event currently in timeline at the specified position.
	 */
	public Event get(int i) {
		return visibleEvents.get(i);
	}

	/**
	 * Returns the index of the first occurrence of the specified event in this timeline.
	 * 
	 * Uses comparison by reference, so there is no need to compare actual events to get their position
	 * in timeline.
	 * 
	 * @param searchedEvent
	 *          Reference to event object that is currently in timeline; shouldn't be
	 *          <code>null</code>.
	 * @return the index of the first occurrence of the specified element in this list or -1 if this
	 *         list does not contain the element
	 */
	public int indexOfByIdentity(@Nonnull Event searchedEvent) {
		int index = -1;

		// Linear scan; a different Event object with equal content is not found and gives -1.
		for (int i = 0; i < visibleEvents.size(); i++) {
			// == used intentionally
			if (visibleEvents.get(i) == searchedEvent) {
				index = i;
				break;
			}
		}

		return index;
	}

	/**
	 * Return currently available number of new events; used to store the number in callbacks without
	 * need to grab the whole list.
	 * 
	 * @return Count of new events.
	 */
	public int getNoOfNewEventsAvailable() {
		return newEvents.size();
	}

	// miscellaneous timeline info

	@Override
	public String toString() {
		// Prints like "Timeline@1b6d3586{time=..., (v,n,f)=(3, 1, 2)}", with counts of visible,
		// new and future events.
		return String.format("Timeline@%s{time=%s, (v,n,f)=(%d, %d, %d)}", Integer.toHexString(super.hashCode()), headTime,
				visibleEvents.size(), newEvents.size(), futureEvents.size());
	}

	// internal house keeping methods
	public boolean isEmpty() {
		return visibleEvents.isEmpty();
	}

	private boolean isNullOrEmpty(List<Event> eventList) {
		return eventList == null || eventList.isEmpty();
	}

	/**
	 * Null or empty input leaves target untouched and unsorted. Otherwise the whole target is
	 * re-sorted. Duplicates are not removed.
	 */
	private void addAndSort(@Nullable List<Event> newItems, @Nonnull List<Event> target) {
		if (!isNullOrEmpty(newItems)) {
			target.addAll(newItems);
			Collections.sort(target);
		}
	}

	// DEBUGGING CODE, MAY AFFECT PERFORMANCE

	/**
	 * Callback method in context of {@link #updateEvents(List, DateTime, DateTime)} that logs the
	 * timeline state before the update and how the update events were split.
	 * 
	 * @param updateEvents
	 * @param updateNewEvents
	 * @param updateFutureEvents
	 * @param updateTime
	 * @see #updateEvents(List, DateTime)
	 */
	private void debugLogPreEventUpdate(@Nullable List<Event> updateEvents, @Nonnull List<Event> updateNewEvents,
			@Nonnull List<Event> updateFutureEvents, @Nonnull DateTime updateTime) {
		if (LOG_EVENT_UPDATES) {
			List<Event> futureEventsNextFirst = reverseListCopy(futureEvents);
			List<Event> newEventsNextFirst = reverseListCopy(newEvents);

			List<Event> updateEventsNextFirst = reverseListCopy(updateEvents);
			List<Event> updateNewEventsNextFirst = reverseListCopy(updateNewEvents);
			List<Event> updateFutureEventsNextFirst = reverseListCopy(updateFutureEvents);

			// Log lines are joined with CRLF.
			final String NEW_LINE = "\r\n";

			// internal data stuff
			StringBuilder debugMagic = new StringBuilder();
			debugMagic.append(NEW_LINE);
			debugMagic.append("Updating, head: ").append(headTime).append(", now: ").append(updateTime).append(NEW_LINE)
					.append(NEW_LINE);
			debugMagic.append("Visible:").append(eventIds(visibleEvents)).append(NEW_LINE);
			debugMagic.append("New: ").append(eventIds(newEventsNextFirst)).append(NEW_LINE);
			debugMagic.append("Future: ").append(eventIds(futureEventsNextFirst)).append(NEW_LINE);

			debugMagic.append("Update: ").append(eventIds(updateEventsNextFirst));
			if (isNullOrEmpty(updateEvents)) {
				debugMagic.append(", existing future events instead");
			}
			debugMagic.append(NEW_LINE);
			debugMagic.append("Additional 'new': ").append(eventIds(updateNewEventsNextFirst)).append(NEW_LINE);
			debugMagic.append("Replacement future: ").append(eventIds(updateFutureEventsNextFirst)).append(NEW_LINE)
					.append(NEW_LINE);

			Ln.d(debugMagic.toString());

			// logcat dumper support (short and for quick copy)
			StringBuilder shortMagic = new StringBuilder();
			shortMagic.append(NEW_LINE);
			shortMagic.append("Visible:").append(visibleEvents).append(NEW_LINE);
			shortMagic.append("New: ").append(newEventsNextFirst).append(NEW_LINE);
			shortMagic.append("Future: ").append(futureEventsNextFirst).append(NEW_LINE);

			Ln.d(shortMagic.toString());

			// logcat dumper support - event update details (mini)
			StringBuilder miniShortMagic = new StringBuilder();
			miniShortMagic.append(NEW_LINE);
			miniShortMagic.append("Update: ").append(updateEventsNextFirst);
			if (isNullOrEmpty(updateEvents)) {
				miniShortMagic.append(", will use future instead");
			}
			miniShortMagic.append(NEW_LINE);
			miniShortMagic.append("Additional 'new': ").append(updateNewEventsNextFirst).append(NEW_LINE);
			miniShortMagic.append("Replacement future: ").append(updateFutureEventsNextFirst).append(NEW_LINE)
					.append(NEW_LINE);

			Ln.d(miniShortMagic.toString());
		}
	}

	/**
	 * Dumps the current timeline state to the debug log.
	 */
	private void debugLogTimelineState() {
		if (LOG_EVENT_UPDATES) {
			List<Event> futureEventsNextFirst = reverseListCopy(futureEvents);
			List<Event> newEventsNextFirst = reverseListCopy(newEvents);

			final String NEW_LINE = "\r\n";

			StringBuilder debugMagic = new StringBuilder();
			debugMagic.append(NEW_LINE);
			debugMagic.append("Timeline state:").append(NEW_LINE).append(NEW_LINE);
			debugMagic.append("Head time: ").append(headTime).append(NEW_LINE);
			debugMagic.append("Visible: ").append(eventIds(visibleEvents)).append(NEW_LINE);
			debugMagic.append("New: ").append(eventIds(newEventsNextFirst)).append(NEW_LINE);
			debugMagic.append("Future: ").append(eventIds(futureEventsNextFirst)).append(NEW_LINE).append(NEW_LINE);

			Ln.d(debugMagic.toString());

			// logcat dumper support
			StringBuilder shortMagic = new StringBuilder();
			shortMagic.append(NEW_LINE);
			shortMagic.append("Visible: ").append(visibleEvents).append(NEW_LINE);
			shortMagic.append("New: ").append(newEventsNextFirst).append(NEW_LINE);
			shortMagic.append("Future: ").append(futureEventsNextFirst).append(NEW_LINE).append(NEW_LINE);

			Ln.d(shortMagic.toString());
		}
	}

	/**
	 * Null stays null, empty gives a new empty list, and anything else gives a new list in reverse
	 * order. get(i) on the LinkedList of future events walks the list on each call.
	 */
	private static <T> List<T> reverseListCopy(@Nullable List<T> inputList) {
		List<T> outputList;

		if (inputList == null) {
			outputList = null;
		} else if (inputList.isEmpty()) {
			outputList = new ArrayList<T>(inputList);
		} else {
			outputList = new ArrayList<T>(inputList.size());

			for (int i = inputList.size() - 1; i >= 0; i--) {
				outputList.add(inputList.get(i));
			}
		}

		return outputList;
	}

	// /DEBUGGING CODE
}
