package com.renrovo.binding.interfaces;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.renrovo.binding.converters.IValueConverter;

/**
 * Inflates layouts and binds their views to a data context, through the converters registered by name.
 */
public interface IViewBinder {
	View inflate(Context context, Object dataContext, int layoutId, ViewGroup parent);

	void bind(View view, Object dataContext);

	void clearBindingForViewAndChildren(View view);

	void registerConverter(String name, IValueConverter converter);
}
