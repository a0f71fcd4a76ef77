package com.renrovo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import com.renrovo.binding.interfaces.IBindableView;
import com.renrovo.binding.interfaces.ICommand;
import com.renrovo.binding.interfaces.IViewBinder;

import java.util.List;

/**
 * A grid with a cell per item of ItemsSource, made from the layout named by the un-namespaced
 * itemTemplate attribute and bound to the item. Click and LongClick run with the cell's item.
 */
public class BindableGridView extends GridView implements IBindableView {
	private IViewBinder mViewBinder;
	private final BindableItemsAdapter mAdapter;

	public BindableGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mAdapter = new BindableItemsAdapter(context, this, attrs.getAttributeResourceValue(null, "itemTemplate", 0));
		setAdapter(mAdapter);
		setOnItemClickListener(mAdapter);
		setOnItemLongClickListener(mAdapter);
	}

	@Override
	public IViewBinder getViewBinder() {
		return mViewBinder;
	}

	@Override
	public void setViewBinder(IViewBinder viewBinder) {
		mViewBinder = viewBinder;
	}

	public List<?> getItemsSource() {
		return mAdapter.getItemsSource();
	}

	public void setItemsSource(List<?> itemsSource) {
		mAdapter.setItemsSource(itemsSource);
	}

	public ICommand getClick() {
		return mAdapter.mClick;
	}

	public void setClick(ICommand click) {
		mAdapter.mClick = click;
	}

	public ICommand getLongClick() {
		return mAdapter.mLongClick;
	}

	public void setLongClick(ICommand longClick) {
		mAdapter.mLongClick = longClick;
	}
}
