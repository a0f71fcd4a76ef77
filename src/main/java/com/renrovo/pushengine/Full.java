package com.renrovo.pushengine;

import org.joda.time.DateTime;

import java.util.ArrayList;
import java.util.List;

/**
 * A full snapshot of a collection at a progressive: every item with its key.
 */
public class Full<T> {
	private final long progressive;
	private final List<Item> items = new ArrayList<Item>();

	public Full(long progressive) {
		this.progressive = progressive;
	}

	public long getProgressive() {
		return progressive;
	}

	public List<Item> getItems() {
		return items;
	}

	/**
	 * One item of the snapshot, with the subject it belongs to and the time it was last changed.
	 */
	public class Item {
		private final String subject;
		private final String key;
		private final DateTime time;
		private final T item;

		public Item(String subject, String key, DateTime time, T item) {
			this.subject = subject;
			this.key = key;
			this.time = time;
			this.item = item;
		}

		public String getKey() {
			return key;
		}

		public T getItem() {
			return item;
		}
	}
}
