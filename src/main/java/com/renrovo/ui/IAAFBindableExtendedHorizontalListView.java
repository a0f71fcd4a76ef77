/*
 * Lays out one entry per item of the items source side by side, in a horizontal LinearLayout
 * inside this scroll view, and lets a BindableItemsAdapter choose templates, bind items and run
 * commands. Each change the adapter reports, from a new items source or new templates, rebuilds
 * every entry through showEntries. The view binder must be set before the items source whenever an
 * item has a template, because the adapter inflates through it.
 */
package com.renrovo.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.renrovo.binding.interfaces.IBindableView;
import com.renrovo.binding.interfaces.ICommand;
import com.renrovo.binding.interfaces.IViewBinder;

import java.util.HashMap;
import java.util.List;

/**
 * A list that scrolls sideways, with an entry per item of ItemsSource made from the template of the
 * item's class (setTemplatesForObjects) or the un-namespaced itemTemplate attribute, and bound to
 * the item. Click and LongClick run with the entry's item.
 */
public class IAAFBindableExtendedHorizontalListView extends HorizontalScrollView implements IBindableView {
	private IViewBinder mViewBinder;
	private final BindableItemsAdapter mAdapter;
	private final LinearLayout mEntries;

	public IAAFBindableExtendedHorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mEntries = new LinearLayout(context);
		mEntries.setOrientation(LinearLayout.HORIZONTAL);
		addView(mEntries);
		mAdapter = new BindableItemsAdapter(context, this, attrs.getAttributeResourceValue(null, "itemTemplate", 0));
		// This observer is the only path that builds entries, fired by the adapter's
		// notifyDataSetChanged in setItemsSource and setTemplates.
		mAdapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				showEntries();
			}
		});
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

	public void setTemplatesForObjects(HashMap<Class<?>, Integer> templatesForObjects) {
		mAdapter.setTemplates(templatesForObjects);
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

	private void showEntries() {
		// The binder can still be null here, for example when the items source is set before the
		// binder and holds only template-less items.
		if (mViewBinder != null)
			mViewBinder.clearBindingForViewAndChildren(mEntries);
		mEntries.removeAllViews();
		for (int i = 0; i < mAdapter.getCount(); i++) {
			final int position = i;
			// A null convertView makes the adapter inflate a fresh entry every time, so nothing is
			// recycled.
			View entry = mAdapter.getView(i, null, mEntries);
			entry.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The adapter's handler reads only the position to find the item, so the null
					// parent and the position passed as id do no harm.
					mAdapter.onItemClick(null, v, position, position);
				}
			});
			entry.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// Returns false, leaving the long click unconsumed, when the command cannot
					// execute.
					return mAdapter.onItemLongClick(null, v, position, position);
				}
			});
			mEntries.addView(entry);
		}
	}
}
