package com.renrovo.interactive;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.renrovo.binding.interfaces.IViewBinder;
import com.renrovo.ui.BindableExtendedGridViewItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Adapter of a BindableExtendedGridView, whose items source is a flat list of headers and items
 * (header, items..., header, items...). Each entry of the header map pairs a header class and
 * template with an item class and template: a header takes a row of its own and the items after it
 * are packed getItemNumberInARow() to a row. Header classes are matched before item classes, each
 * by instanceof. An object no entry matches is left out. Each cell is bound to its object, and its
 * clicks and long clicks go to the registered receivers with that object.
 */
public class BindableExtendedGridAdapter extends BaseAdapter {
	private final Context mContext;
	private final IViewBinder mViewBinder;
	private int mGridTemplate;
	private Map<BindableExtendedGridViewItem, BindableExtendedGridViewItem> mHeadersAndItems;
	private List<?> mItemsSource;
	private int mHorizontalSpacing;
	private List<Row> mRows = new ArrayList<Row>();
	private final List<IBindableGridViewItemReceiver> mReceivers = new ArrayList<IBindableGridViewItemReceiver>();

	public BindableExtendedGridAdapter(Context context, IViewBinder viewBinder) {
		mContext = context;
		mViewBinder = viewBinder;
	}

	/**
	 * The layout of a row, a ViewGroup the cells are added to; 0 makes rows horizontal LinearLayouts.
	 */
	public void setGridTemplate(int gridTemplate) {
		mGridTemplate = gridTemplate;
	}

	public void setHeadersAndItems(Map<BindableExtendedGridViewItem, BindableExtendedGridViewItem> headersAndItems) {
		mHeadersAndItems = headersAndItems;
		buildRows();
	}

	public List<?> getItemsSource() {
		return mItemsSource;
	}

	public void setItemsSource(List<?> itemsSource) {
		mItemsSource = itemsSource;
		buildRows();
	}

	/**
	 * The space between the cells of a row.
	 */
	public void setHorizontalSpacing(int horizontalSpacing) {
		mHorizontalSpacing = horizontalSpacing;
		notifyDataSetChanged();
	}

	/**
	 * Nothing to do: each row is one item of the grid, which puts this space between them itself.
	 */
	public void setVerticalSpacing(int verticalSpacing) {
	}

	public void registerBindableGridViewItemReceiver(IBindableGridViewItemReceiver receiver) {
		if (receiver != null)
			mReceivers.add(receiver);
	}

	public void deregisterBindableGridViewItemReceiver(IBindableGridViewItemReceiver receiver) {
		mReceivers.remove(receiver);
	}

	private void buildRows() {
		List<Row> rows = new ArrayList<Row>();
		Row current = null;
		if (mItemsSource != null && mHeadersAndItems != null) {
			for (Object obj : mItemsSource) {
				BindableExtendedGridViewItem header = find(obj, true);
				BindableExtendedGridViewItem item = header == null ? find(obj, false) : null;
				if (header != null) {
					rows.add(new Row(header, obj));
					current = null;
				} else if (item != null) {
					if (current == null || current.mKind != item || current.mObjects.size() >= Math.max(1, item.getItemNumberInARow())) {
						current = new Row(item, obj);
						rows.add(current);
					} else {
						current.mObjects.add(obj);
					}
				}
			}
		}
		mRows = rows;
		notifyDataSetChanged();
	}

	private BindableExtendedGridViewItem find(Object obj, boolean header) {
		for (Map.Entry<BindableExtendedGridViewItem, BindableExtendedGridViewItem> entry : mHeadersAndItems.entrySet()) {
			BindableExtendedGridViewItem kind = header ? entry.getKey() : entry.getValue();
			if (kind != null && kind.getItemClass().isInstance(obj))
				return kind;
		}
		return null;
	}

	@Override
	public int getCount() {
		return mRows.size();
	}

	/**
	 * The objects of the row.
	 */
	@Override
	public Object getItem(int position) {
		return mRows.get(position).mObjects;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		mViewBinder.clearBindingForViewAndChildren(convertView);

		Row row = mRows.get(position);
		ViewGroup rowView;
		if (mGridTemplate != 0) {
			rowView = (ViewGroup) LayoutInflater.from(mContext).inflate(mGridTemplate, parent, false);
		} else {
			LinearLayout layout = new LinearLayout(mContext);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			rowView = layout;
		}

		int cells = Math.max(1, row.mKind.getItemNumberInARow());
		for (int i = 0; i < cells; i++) {
			View cell;
			if (i < row.mObjects.size()) {
				Object obj = row.mObjects.get(i);
				cell = mViewBinder.inflate(mContext, obj, row.mKind.getItemTemplate(), rowView);
				listen(cell, obj);
			} else {
				// keeps the cells of a short row as wide as those of a full one
				cell = new View(mContext);
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
			if (i > 0)
				params.leftMargin = mHorizontalSpacing;
			rowView.addView(cell, params);
		}
		return rowView;
	}

	private void listen(View cell, final Object obj) {
		cell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				notifyReceivers(obj, IBindableGridViewItemReceiver.EVENT_TYPE.CLICK);
			}
		});
		cell.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				notifyReceivers(obj, IBindableGridViewItemReceiver.EVENT_TYPE.LONGCLICK);
				return true;
			}
		});
	}

	private void notifyReceivers(Object obj, IBindableGridViewItemReceiver.EVENT_TYPE type) {
		for (IBindableGridViewItemReceiver receiver : new ArrayList<IBindableGridViewItemReceiver>(mReceivers))
			receiver.receiveObject(obj, type);
	}

	private static final class Row {
		final BindableExtendedGridViewItem mKind;
		final List<Object> mObjects = new ArrayList<Object>();

		Row(BindableExtendedGridViewItem kind, Object first) {
			mKind = kind;
			mObjects.add(first);
		}
	}
}
