package com.renrovo.pushengine;

import org.joda.time.DateTime;

import java.util.ArrayList;
import java.util.List;

/**
 * One numbered step of a collection's history: the events that lead from the previous progressive
 * to this one.
 */
public class Fragment<T> {
	private final List<Event> events = new ArrayList<Event>();

	public List<Event> getEvents() {
		return events;
	}

	/**
	 * A change to one item. The type is 0 reset, 1 delete, 2 insert or 3 update; the new item is there
	 * for inserts and updates and the old one for deletes and updates.
	 */
	public class Event {
		private final int eventType;
		private final String subject;
		private final String key;
		private final DateTime time;
		private final T newItem;
		private final T oldItem;

		public Event(int eventType, String subject, String key, DateTime time, T newItem, T oldItem) {
			this.eventType = eventType;
			this.subject = subject;
			this.key = key;
			this.time = time;
			this.newItem = newItem;
			this.oldItem = oldItem;
		}

		public int getEventType() {
			return eventType;
		}

		public String getKey() {
			return key;
		}

		public T getNew() {
			return newItem;
		}

		public T getOld() {
			return oldItem;
		}
	}
}
