/*
 * GridView that shows a list through a BindableExtendedGridAdapter and turns item clicks into
 * ICommand calls. The first setItemsSource call builds the adapter from the values at that moment:
 * the view binder, the headers-and-items map, the spacing and the grid template read from the
 * layout attributes. Later calls only swap the item list, so the binder and spacing must be set
 * before the first call. Header-map changes made with setHeaderAndItems are forwarded to an
 * existing adapter. Touch interception keeps GridView's own decision only for gestures that move
 * more vertically than horizontally, and can be switched off.
 */
package com.renrovo.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.renrovo.binding.interfaces.IBindableView;
import com.renrovo.binding.interfaces.ICommand;
import com.renrovo.binding.interfaces.IViewBinder;
import com.renrovo.interactive.BindableExtendedGridAdapter;
import com.renrovo.interactive.IBindableGridViewItemReceiver;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class BindableExtendedGridView extends GridView implements IBindableView {

	private IViewBinder viewBinder;
	/**
	 * Maps header descriptors to item descriptors for the adapter; this is the same object that
	 * getHeadersAndItems and getHeaderAndItems return.
	 */
	private Map<BindableExtendedGridViewItem, BindableExtendedGridViewItem> mHeadersAndItems;
	private BindableExtendedGridAdapter mAdapter;
	/**
	 * Starts as ICommand.empty, so the click handlers can call canExecute without a null check.
	 */
	private ICommand mClick = ICommand.empty;
	private ICommand mLongClick = ICommand.empty;
	/**
	 * When true, onInterceptTouchEvent always returns false, leaving every touch to the child
	 * views.
	 */
	private boolean disableTouchEvent = false;
	/**
	 * Layout resource id from the gridTemplate attribute, or 0 when the attribute is absent.
	 */
	private int gridTemplate;

	public Map<BindableExtendedGridViewItem, BindableExtendedGridViewItem> getHeadersAndItems() {
		return mHeadersAndItems;
	}

	public BindableExtendedGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gridTemplate = getGridTemplate(context, attrs);
		mHeadersAndItems = new HashMap<BindableExtendedGridViewItem, BindableExtendedGridViewItem>();
		//Setto per generare l'evento longItemClick
		setLongClickable(true);
	}

	public BindableExtendedGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		gridTemplate = getGridTemplate(context, attrs);
		mHeadersAndItems = new HashMap<BindableExtendedGridViewItem, BindableExtendedGridViewItem>();
		//Setto per generare l'evento longItemClick
		setLongClickable(true);
	}

	public ICommand getClick() {
		return mClick;
	}

	public void setClick(ICommand mClick) {
		this.mClick = mClick;
	}

	public ICommand getLongClick() {
		return mLongClick;
	}

	public void setLongClick(ICommand mLongClick) {
		this.mLongClick = mLongClick;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		// Super is called before any early return, so GridView still sees every event even when
		// its answer is discarded.
		boolean intercept = super.onInterceptTouchEvent(ev);

		if (disableTouchEvent)
			return false;

		// With no historical samples there is no movement to measure, so the event is not
		// intercepted.
		if (ev.getHistorySize() <= 0)
			intercept = false;
		else {
			// Compares the current position with the newest historical sample of the first
			// pointer. For example, dx 10 and dy 2 gives false, so horizontal drags go to the
			// children; dx 2 and dy 10 keeps super's answer.
			float diffDx = ev.getX() - ev.getHistoricalX(0, ev.getHistorySize() - 1);
			float diffDy = ev.getY() - ev.getHistoricalY(0, ev.getHistorySize() - 1);
			if (Math.abs(diffDy) <= Math.abs(diffDx))
				intercept = false;
		}

		return intercept;
	}

	public IViewBinder getViewBinder() {
		return viewBinder;
	}

	public Map<BindableExtendedGridViewItem, BindableExtendedGridViewItem> getHeaderAndItems() {
		return mHeadersAndItems;
	}

	public void setHeaderAndItems(Map<BindableExtendedGridViewItem, BindableExtendedGridViewItem> mHeaderAndItems) {
		this.mHeadersAndItems = mHeaderAndItems;
		// Without an adapter, the new map is picked up later when setItemsSource creates one.
		if (mAdapter != null)
			this.mAdapter.setHeadersAndItems(mHeaderAndItems);
	}

	@Override
	public void setViewBinder(IViewBinder viewBinder) {
		this.viewBinder = viewBinder;
	}

	@SuppressLint("NewApi")
	public void setItemsSource(List<?> value) {
		if (mAdapter == null) {
			mAdapter = new BindableExtendedGridAdapter(getContext(), getViewBinder());
			mAdapter.setGridTemplate(gridTemplate);
			mAdapter.setHeadersAndItems(getHeadersAndItems());
			mAdapter.setItemsSource(value);
			mAdapter.setHorizontalSpacing(getHorizontalSpacing());
			mAdapter.setVerticalSpacing(getVerticalSpacing());
			setAdapter(mAdapter);
		} else {
			// The existing adapter is reused, so template, binder and spacing changes made after
			// the first call do not reach it.
			mAdapter.setItemsSource(value);
		}
	}

	public List<? extends Object> getItemsSource() {
		// Stays null until the first setItemsSource call.
		return (mAdapter != null ? mAdapter.getItemsSource() : null);
	}

	private static int getGridTemplate(Context context, AttributeSet attrs) {
		// Looks the attribute up with no namespace; getAttributeResourceValue returns the default
		// 0 when it is missing.
		return attrs.getAttributeResourceValue(null, "gridTemplate", 0);
	}

	/**
	 * Hands the item at position to mLongClick and returns true only when the command ran, so the
	 * long press counts as handled only then. It needs an adapter, since getItemsSource is null
	 * before one exists.
	 */
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		Log.i("RENROVO", "BindableExtendedGridView onItemLongClick");
		Object parameter = this.getItemsSource().get(position);
		if (mLongClick.canExecute(parameter)) {
			mLongClick.execute(parameter);
			return true;
		}
		return false;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Log.i("RENROVO", "BindableExtendedGridView onItemClick");
		// Same lookup as the long click, but the result of the command is not reported back.
		Object parameter = this.getItemsSource().get(position);
		if (mClick.canExecute(parameter)) {
			mClick.execute(parameter);
		}
	}

	/** Registers the receiver with the adapter, made with no items when none came yet; ignored when the receiver is null. */
	public void registerBindableGridViewItemReceiver(IBindableGridViewItemReceiver receiver) {
		if (receiver != null && mAdapter == null)
			setItemsSource(null);
		if (receiver != null && mAdapter != null)
			mAdapter.registerBindableGridViewItemReceiver(receiver);
	}

	/** Deregisters the receiver from the adapter; ignored when the receiver is null or there is no adapter yet. */
	public void deregisterBindableGridViewItemReceiver(IBindableGridViewItemReceiver receiver) {
		if (receiver != null && mAdapter != null)
			mAdapter.deregisterBindableGridViewItemReceiver(receiver);
	}

	public boolean isDisableTouchEvent() {
		return disableTouchEvent;
	}

	public void setDisableTouchEvent(boolean disableTouchEvent) {
		this.disableTouchEvent = disableTouchEvent;
	}
}
