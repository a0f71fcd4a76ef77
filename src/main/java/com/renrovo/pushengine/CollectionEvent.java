package com.renrovo.pushengine;

/**
 * A change to a pushed collection, as its subscribers see it.
 */
public class CollectionEvent<T> {
	public enum Type {
		/** An item came in: the new item is set. */
		ADD,
		/** An item went away: the old item is set. */
		REMOVE,
		/** An item changed: both are set. */
		UPDATE,
		/** The collection changed as a whole: read it again. */
		RESET
	}

	private final Type type;
	private final T oldItem;
	private final T newItem;

	private CollectionEvent(Type type, T oldItem, T newItem) {
		this.type = type;
		this.oldItem = oldItem;
		this.newItem = newItem;
	}

	public static <T> CollectionEvent<T> add(T item) {
		return new CollectionEvent<T>(Type.ADD, null, item);
	}

	public static <T> CollectionEvent<T> remove(T item) {
		return new CollectionEvent<T>(Type.REMOVE, item, null);
	}

	public static <T> CollectionEvent<T> update(T oldItem, T newItem) {
		return new CollectionEvent<T>(Type.UPDATE, oldItem, newItem);
	}

	public static <T> CollectionEvent<T> reset() {
		return new CollectionEvent<T>(Type.RESET, null, null);
	}

	public Type getType() {
		return type;
	}

	public T getOldItem() {
		return oldItem;
	}

	public T getNewItem() {
		return newItem;
	}
}
