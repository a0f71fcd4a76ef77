package com.renrovo.ui;

import android.content.Context;
import android.util.AttributeSet;

import java.util.HashMap;

/**
 * A bindable list whose rows may hold items of several classes, each with its own template.
 */
public class BindableExtendedListView extends BindableListView {

	public BindableExtendedListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The row layout for each item class; an item whose class is not in the map takes the entry of
	 * its nearest superclass, else the itemTemplate attribute. The rows shown are made again.
	 */
	public void setTemplatesForObjects(HashMap<Class<?>, Integer> templatesForObjects) {
		mAdapter.setTemplates(templatesForObjects);
	}
}
