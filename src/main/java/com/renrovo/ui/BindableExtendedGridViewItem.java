/*
 * Describes one kind of grid entry: the class it applies to, a layout template id and how many
 * entries fit in a row, with 0 as the default for both numbers. setItemClass rejects null with a
 * NullPointerException named after the field. The class does not override equals or hashCode, so
 * when instances are used as map keys they match only by identity.
 */
package com.renrovo.ui;

import lombok.NonNull;

public class BindableExtendedGridViewItem {

	private int mItemTemplate = 0;
	private int mItemNumberInARow = 0;

	private @NonNull Class<?> mItemClass;

	public @NonNull Class<?> getItemClass() {
		return mItemClass;
	}

	public void setItemClass(@NonNull Class<?> value) {
		if (value == null) {
			throw new NullPointerException("mItemClass");
		}
		mItemClass = value;
	}

	public BindableExtendedGridViewItem(Class<?> c, int iT, int iNumberInARow) {
		mItemClass = c;
		mItemTemplate = iT;
		mItemNumberInARow = iNumberInARow;
	}

	public int getItemTemplate() {
		return mItemTemplate;
	}

	public void setItemTemplate(int mItemTemplate) {
		this.mItemTemplate = mItemTemplate;
	}

	public int getItemNumberInARow() {
		return mItemNumberInARow;
	}

	public void setItemNumberInARow(int mItemNumberInARow) {
		this.mItemNumberInARow = mItemNumberInARow;
	}
}
