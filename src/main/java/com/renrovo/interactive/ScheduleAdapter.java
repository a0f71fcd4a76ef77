package com.renrovo.interactive;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.renrovo.common.ILogger;
import com.renrovo.common.NullLogger;
import com.renrovo.ui.Coordinates2D;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Adapter of a ScheduleView: items placed at cell coordinates, row headers and column headers.
 * Coordinates are 1-based: the cell (x, y) lies under column header x - 1 and beside row header
 * y - 1, and an item spans its begin.x to end.x on one row. Coordinates2D has no hashCode, so
 * items are found only by the key instances of getItems().
 */
public abstract class ScheduleAdapter extends BaseAdapter {
	private ILogger mLogger = NullLogger.instance;
	private Map<Coordinates2D, Object> mItems;
	private List<Object> mItemList = new ArrayList<Object>();
	private List<Object> mRowHeaders;
	private List<Object> mColumnHeaders;
	private int mItemTemplate;
	private int mRowHeaderTemplate;
	private int mColumnHeaderTemplate;

	public ScheduleAdapter(Context context) {
	}

	public ILogger getLogger() {
		return mLogger;
	}

	public void setLogger(ILogger logger) {
		mLogger = logger;
	}

	public Map<Coordinates2D, Object> getItems() {
		return mItems;
	}

	/**
	 * Rebinds the item views already made, then tells the view. Null clears the items.
	 */
	public void setItems(Map<Coordinates2D, Object> items) {
		mItems = items;
		mItemList = items == null ? new ArrayList<Object>() : new ArrayList<Object>(items.values());
		updateItemViews();
		notifyDataSetChanged();
	}

	public List<Object> getRowHeaders() {
		return mRowHeaders;
	}

	public void setRowHeaders(List<Object> rowHeaders) {
		mRowHeaders = rowHeaders;
		updateRowHeaderViews();
		notifyDataSetChanged();
	}

	public List<Object> getColumnHeaders() {
		return mColumnHeaders;
	}

	public void setColumnHeaders(List<Object> columnHeaders) {
		mColumnHeaders = columnHeaders;
		updateColumnHeaderViews();
		notifyDataSetChanged();
	}

	/**
	 * The positions follow the order of getItems().
	 */
	@Override
	public int getCount() {
		return mItemList.size();
	}

	@Override
	public Object getItem(int position) {
		return mItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public Object getItem(Coordinates2D coord) {
		return mItems == null ? null : mItems.get(coord);
	}

	/**
	 * Null past the last row header.
	 */
	public Object getRowHeader(int row) {
		return mRowHeaders != null && row >= 0 && row < mRowHeaders.size() ? mRowHeaders.get(row) : null;
	}

	/**
	 * Null past the last column header.
	 */
	public Object getColumnHeader(int column) {
		return mColumnHeaders != null && column >= 0 && column < mColumnHeaders.size() ? mColumnHeaders.get(column) : null;
	}

	public int getItemTemplate() {
		return mItemTemplate;
	}

	public void setItemTemplate(int itemTemplate) {
		mItemTemplate = itemTemplate;
	}

	public int getRowHeaderTemplate() {
		return mRowHeaderTemplate;
	}

	public void setRowHeaderTemplate(int rowHeaderTemplate) {
		mRowHeaderTemplate = rowHeaderTemplate;
	}

	public int getColumnHeaderTemplate() {
		return mColumnHeaderTemplate;
	}

	public void setColumnHeaderTemplate(int columnHeaderTemplate) {
		mColumnHeaderTemplate = columnHeaderTemplate;
	}

	/**
	 * The view of the item at these coordinates, a key of getItems().
	 */
	public abstract View getView(Coordinates2D coord, ViewGroup parent);

	public abstract View getRowHeaderView(int row, ViewGroup parent);

	public abstract View getColumnHeaderView(int column, ViewGroup parent);

	/**
	 * Rebind the views already made to the new items or headers.
	 */
	public abstract void updateItemViews();

	public abstract void updateRowHeaderViews();

	public abstract void updateColumnHeaderViews();
}
