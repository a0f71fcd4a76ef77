package com.renrovo.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.renrovo.binding.interfaces.IBindableView;
import com.renrovo.binding.interfaces.ICommand;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Adapter of the bindable lists: one row per item of the items source, made from the item's
 * template and bound to the item. The template is the one given for the item's class or, failing
 * that, its nearest superclass, else the list's itemTemplate. A click on a row runs the list's
 * command with the row's item.
 */
class BindableItemsAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	private final Context mContext;
	private final IBindableView mOwner;
	private final int mItemTemplate;
	private Map<Class<?>, Integer> mTemplates;
	private List<?> mItemsSource;
	private final Map<View, Integer> mTemplateOfView = new WeakHashMap<View, Integer>();
	ICommand mClick = ICommand.empty;
	ICommand mLongClick = ICommand.empty;

	BindableItemsAdapter(Context context, IBindableView owner, int itemTemplate) {
		mContext = context;
		mOwner = owner;
		mItemTemplate = itemTemplate;
	}

	List<?> getItemsSource() {
		return mItemsSource;
	}

	void setItemsSource(List<?> itemsSource) {
		mItemsSource = itemsSource;
		notifyDataSetChanged();
	}

	void setTemplates(Map<Class<?>, Integer> templates) {
		mTemplates = templates;
		notifyDataSetChanged();
	}

	private int templateFor(Object item) {
		if (mTemplates != null && item != null) {
			for (Class<?> type = item.getClass(); type != null; type = type.getSuperclass()) {
				Integer template = mTemplates.get(type);
				if (template != null)
					return template;
			}
		}
		return mItemTemplate;
	}

	@Override
	public int getCount() {
		return mItemsSource == null ? 0 : mItemsSource.size();
	}

	@Override
	public Object getItem(int position) {
		return mItemsSource.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A row made from the same template is bound again to the new item; an item with no template
	 * gets an empty row.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object item = getItem(position);
		int template = templateFor(item);
		if (template == 0)
			return new View(mContext);

		Integer convertTemplate = convertView == null ? null : mTemplateOfView.get(convertView);
		if (convertTemplate != null && convertTemplate == template) {
			mOwner.getViewBinder().bind(convertView, item);
			return convertView;
		}

		View view = mOwner.getViewBinder().inflate(mContext, item, template, parent);
		mTemplateOfView.put(view, template);
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = getItem(position);
		if (mClick.canExecute(item))
			mClick.execute(item);
	}

	/**
	 * Consumes the long click only when the command ran.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = getItem(position);
		if (!mLongClick.canExecute(item))
			return false;
		mLongClick.execute(item);
		return true;
	}
}
