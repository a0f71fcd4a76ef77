/*
 * TextView that can publish property-change notifications and appends a non-breaking space to any
 * text set through setText. Listeners get a Subject from onPropertyChanged, which creates it on
 * first request. setTypeface pushes "Typeface" into that Subject. dispose disposes and drops the
 * Subject and sets a flag that stops setTypeface from notifying.
 */
package com.renrovo.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.renrovo.common.INotifyPropertyChanged;
import com.renrovo.reactive.IObservable;
import com.renrovo.reactive.ISubject;
import com.renrovo.reactive.Subject;

public class BindableEnlargeTextView extends TextView implements INotifyPropertyChanged {

	public BindableEnlargeTextView(Context context) {
		super(context);
	}

	public BindableEnlargeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BindableEnlargeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public Typeface getTypeface() {
		return super.getTypeface();
	}

	public void setTypeface(Typeface tf) {
		super.setTypeface(tf);

		// Nothing is sent until someone has asked for the subject, and nothing is sent once
		// dispose has run.
		if (!disposed && propertyChanged != null) {
			propertyChanged.onNext("Typeface");
		}
	}

	private ISubject<String> propertyChanged;
	private boolean disposed;

	/**
	 * Repeat calls return early, so the subject is disposed at most once.
	 */
	public void dispose() {
		if (disposed)
			return;

		disposed = true;

		if (propertyChanged != null) {
			propertyChanged.dispose();
		}
		propertyChanged = null;
	}

	@Override
	public IObservable<String> onPropertyChanged() {
		if (propertyChanged == null)
			propertyChanged = new Subject<String>();
		return propertyChanged;
	}
	
	@Override
	public void setTextColor(int color) {
		super.setTextColor(color);
	}

	@Override
	public void setTextColor(ColorStateList colors) {
		super.setTextColor(colors);
	}

	public ColorStateList getTextColor() {
		return super.getTextColors();
	}

	@Override
	public void setBackgroundColor(int color) {
		super.setBackgroundColor(color);
	}

	public int getBackgroundColor() {
		// Reports Color.TRANSPARENT whatever colour was passed to setBackgroundColor.
		return Color.TRANSPARENT;
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		// The space is added to every text, so getText reads back one character longer than was
		// set; for example "Hi" reads back as three characters.
		super.setText(text + "\u00A0", type);
	}

}
