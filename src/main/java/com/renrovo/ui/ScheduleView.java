package com.renrovo.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.renrovo.common.ILogger;
import com.renrovo.common.NullLogger;
import com.renrovo.interactive.ScheduleAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A grid that scrolls both ways: column headers along the top, row headers down the left, and
 * each item of the adapter a cell on its row, spanning its columns (see ScheduleAdapter). Columns
 * are as wide as the widest column header and rows as tall as the tallest row header; the headers
 * stay in place while the cells scroll under them.
 * <p>
 * Un-namespaced attributes: itemTemplate, rowHeaderTemplate and columnHeaderTemplate name the
 * layouts given to the adapter; columnHeaderValueType (a COLUMN_HEADER_VALUE_TYPES name) and
 * columnHeaderValueWidth tell what the columns stand for and how much each one spans.
 * <p>
 * A cell click goes to the adapter when it is a View.OnClickListener (OnLongClickListener for
 * long clicks); otherwise to the item click listeners, with the item's adapter position.
 */
public class ScheduleView extends AdapterView<ScheduleAdapter> {

	public enum COLUMN_HEADER_VALUE_TYPES {
		DATETIME
	}

	private ILogger mLogger = NullLogger.instance;
	private final int mItemTemplate;
	private final int mRowHeaderTemplate;
	private final int mColumnHeaderTemplate;
	private final COLUMN_HEADER_VALUE_TYPES mColumnHeaderValueType;
	private final String mColumnHeaderValueWidth;

	private ScheduleAdapter mAdapter;
	private boolean mDataChanged;
	private final List<View> mColumnViews = new ArrayList<View>();
	private final List<View> mRowViews = new ArrayList<View>();
	private final List<View> mCellViews = new ArrayList<View>();
	private final List<Coordinates2D> mCellCoords = new ArrayList<Coordinates2D>();
	private int mColumnWidth;
	private int mColumnHeaderHeight;
	private int mRowHeight;
	private int mRowHeaderWidth;

	private int mOffsetX;
	private int mOffsetY;
	private float mLastX;
	private float mLastY;
	private boolean mDragging;
	private final int mTouchSlop;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public ScheduleView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ScheduleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mItemTemplate = attrs.getAttributeResourceValue(null, "itemTemplate", 0);
		mRowHeaderTemplate = attrs.getAttributeResourceValue(null, "rowHeaderTemplate", 0);
		mColumnHeaderTemplate = attrs.getAttributeResourceValue(null, "columnHeaderTemplate", 0);
		String type = attrs.getAttributeValue(null, "columnHeaderValueType");
		mColumnHeaderValueType = type != null ? COLUMN_HEADER_VALUE_TYPES.valueOf(type) : null;
		mColumnHeaderValueWidth = attrs.getAttributeValue(null, "columnHeaderValueWidth");
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setWillNotDraw(false);
	}

	public ILogger getLogger() {
		return mLogger;
	}

	public COLUMN_HEADER_VALUE_TYPES getColumnHeaderValueType() {
		return mColumnHeaderValueType;
	}

	public String getColumnHeaderValueWidth() {
		return mColumnHeaderValueWidth;
	}

	@Override
	public ScheduleAdapter getAdapter() {
		return mAdapter;
	}

	/**
	 * Gives the adapter this view's templates.
	 */
	@Override
	public void setAdapter(ScheduleAdapter adapter) {
		if (mAdapter != null)
			mAdapter.unregisterDataSetObserver(mObserver);

		mAdapter = adapter;
		if (adapter != null) {
			adapter.setItemTemplate(mItemTemplate);
			adapter.setRowHeaderTemplate(mRowHeaderTemplate);
			adapter.setColumnHeaderTemplate(mColumnHeaderTemplate);
			adapter.registerDataSetObserver(mObserver);
		}
		mDataChanged = true;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (mDataChanged)
			makeChildren();

		int width = right - left;
		int height = bottom - top;
		mOffsetX = Math.max(0, Math.min(mOffsetX, mRowHeaderWidth + mColumnViews.size() * mColumnWidth - width));
		mOffsetY = Math.max(0, Math.min(mOffsetY, mColumnHeaderHeight + mRowViews.size() * mRowHeight - height));

		for (int i = 0; i < mColumnViews.size(); i++)
			place(mColumnViews.get(i), mRowHeaderWidth + i * mColumnWidth - mOffsetX, 0, mColumnWidth, mColumnHeaderHeight);
		for (int i = 0; i < mRowViews.size(); i++)
			place(mRowViews.get(i), 0, mColumnHeaderHeight + i * mRowHeight - mOffsetY, mRowHeaderWidth, mRowHeight);
		for (int i = 0; i < mCellViews.size(); i++) {
			Coordinates2D coord = mCellCoords.get(i);
			place(mCellViews.get(i), mRowHeaderWidth + (coord.getMinimumX() - 1) * mColumnWidth - mOffsetX,
					mColumnHeaderHeight + (coord.getMinimumY() - 1) * mRowHeight - mOffsetY,
					coord.getWidth() * mColumnWidth, mRowHeight);
		}
	}

	private static void place(View view, int left, int top, int width, int height) {
		view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		view.layout(left, top, left + width, top + height);
	}

	/**
	 * Takes the headers and cells from the adapter again, and sizes the columns and rows by the
	 * headers. Items on row 0 (no row header) are not shown.
	 */
	private void makeChildren() {
		mDataChanged = false;
		removeAllViewsInLayout();
		mColumnViews.clear();
		mRowViews.clear();
		mCellViews.clear();
		mCellCoords.clear();
		mColumnWidth = mColumnHeaderHeight = mRowHeight = mRowHeaderWidth = 0;
		if (mAdapter == null)
			return;

		List<Object> columns = mAdapter.getColumnHeaders();
		for (int i = 0; columns != null && i < columns.size(); i++) {
			View view = adopt(mAdapter.getColumnHeaderView(i, this));
			mColumnViews.add(view);
			mColumnWidth = Math.max(mColumnWidth, view.getMeasuredWidth());
			mColumnHeaderHeight = Math.max(mColumnHeaderHeight, view.getMeasuredHeight());
		}

		List<Object> rows = mAdapter.getRowHeaders();
		for (int i = 0; rows != null && i < rows.size(); i++) {
			View view = adopt(mAdapter.getRowHeaderView(i, this));
			mRowViews.add(view);
			mRowHeaderWidth = Math.max(mRowHeaderWidth, view.getMeasuredWidth());
			mRowHeight = Math.max(mRowHeight, view.getMeasuredHeight());
		}

		Map<Coordinates2D, Object> items = mAdapter.getItems();
		if (items == null)
			return;
		int position = 0;
		for (Coordinates2D coord : items.keySet()) {
			if (coord.getMinimumY() > 0) {
				View cell = adopt(mAdapter.getView(coord, this));
				listen(cell, position);
				mCellViews.add(cell);
				mCellCoords.add(coord);
			}
			position++;
		}
	}

	/**
	 * Adds the view, measured at its own size; a missing view becomes an empty one.
	 */
	private View adopt(View view) {
		if (view == null)
			view = new View(getContext());
		if (view.getParent() instanceof ViewGroup)
			((ViewGroup) view.getParent()).removeView(view);
		LayoutParams params = view.getLayoutParams() != null ? view.getLayoutParams()
				: new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		addViewInLayout(view, -1, params, true);
		view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		return view;
	}

	private void listen(final View cell, final int position) {
		if (mAdapter instanceof OnClickListener) {
			cell.setOnClickListener((OnClickListener) mAdapter);
		} else {
			cell.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					performItemClick(v, position, position);
				}
			});
		}

		if (mAdapter instanceof OnLongClickListener) {
			cell.setOnLongClickListener((OnLongClickListener) mAdapter);
		} else {
			cell.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					OnItemLongClickListener listener = getOnItemLongClickListener();
					return listener != null && listener.onItemLongClick(ScheduleView.this, v, position, position);
				}
			});
		}
	}

	/**
	 * Cells are cut where the headers are, and column headers where the row headers are.
	 */
	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		canvas.save();
		if (mColumnViews.contains(child))
			canvas.clipRect(mRowHeaderWidth, 0, getWidth(), mColumnHeaderHeight);
		else if (mRowViews.contains(child))
			canvas.clipRect(0, mColumnHeaderHeight, mRowHeaderWidth, getHeight());
		else
			canvas.clipRect(mRowHeaderWidth, mColumnHeaderHeight, getWidth(), getHeight());
		boolean more = super.drawChild(canvas, child, drawingTime);
		canvas.restore();
		return more;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return drag(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		drag(ev);
		return true;
	}

	/**
	 * Scrolls with a finger that moved past the touch slop; true while it does.
	 */
	private boolean drag(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = ev.getX();
			mLastY = ev.getY();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - mLastX;
			float dy = ev.getY() - mLastY;
			if (!mDragging && Math.abs(dx) < mTouchSlop && Math.abs(dy) < mTouchSlop)
				break;
			mDragging = true;
			mOffsetX -= (int) dx;
			mOffsetY -= (int) dy;
			mLastX = ev.getX();
			mLastY = ev.getY();
			requestLayout();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			break;
		}
		return mDragging;
	}
}
