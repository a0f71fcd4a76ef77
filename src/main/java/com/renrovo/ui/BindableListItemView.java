package com.renrovo.ui;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.renrovo.binding.interfaces.IViewBinder;

/**
 * Holds a template bound to one source object, such as a cell or a header of a schedule.
 */
public class BindableListItemView extends FrameLayout {
	private final IViewBinder mViewBinder;
	private final View mContent;

	public BindableListItemView(Context context, IViewBinder viewBinder, int templateLayoutId, Object source) {
		super(context);
		mViewBinder = viewBinder;
		mContent = viewBinder.inflate(context, source, templateLayoutId, this);
		addView(mContent);
	}

	/**
	 * Binds the template again, to another source.
	 */
	public void bindTo(Object source) {
		mViewBinder.bind(mContent, source);
	}

	public void unbind() {
		mViewBinder.clearBindingForViewAndChildren(this);
	}
}
