/*
 * Restores a list view's scroll position after its screen is recreated. The caller saves state
 * with saveScrollPositionOf, then on recreation builds a fixer from the Bundle, sets it as the
 * list's scroll listener and can chain its own listener through delegatingScrollEventsTo. Every
 * scroll event is forwarded to that listener. Once the adapter holds enough rows, the fixer puts
 * the delegated listener back on the list and scrolls to the saved row. With no saved state it
 * withdraws immediately in the constructor.
 */
package com.quatelin.sochicompanion.views;

import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.AbsListView;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class ListViewScrollPositionFixer implements AbsListView.OnScrollListener {

	/**
	 * Each list's key is this base plus the list's id, so several lists can save into one Bundle
	 * without their keys clashing.
	 */
	private static final String BUNDLE_BASE_KEY = ListViewScrollPositionFixer.class.getName();

	@Nullable private ScrollState oldScrollState;
	private AbsListView.OnScrollListener delegatedListener;

	public ListViewScrollPositionFixer(@Nonnull AbsListView listView, @Nullable Bundle inState) {
		// The key depends on the list's id, so the id must be the same when saving and restoring;
		// an id of NO_ID throws.
		oldScrollState = (inState != null) ? inState.<ScrollState>getParcelable(getBundleKeyFor(listView)) : null;
		if (oldScrollState == null) {
			withdrawFromListenerChainOf(listView);
		}
	}

	/**
	 * Returns this so the call can be chained after the constructor and passed straight to
	 * setOnScrollListener.
	 */
	public ListViewScrollPositionFixer delegatingScrollEventsTo(AbsListView.OnScrollListener originalOnScrollListener) {
		delegatedListener = originalOnScrollListener;
		return this;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (delegatedListener != null) {
			delegatedListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (delegatedListener != null) {
			delegatedListener.onScroll(listView, firstVisibleItem, visibleItemCount, totalItemCount);
		}
		// Nothing is restored until the list holds the saved first visible position. Once that
		// happens, the listener removes itself, so the restore runs at most once.
		if (isReadyToRestore(listView)) {
			withdrawFromListenerChainOf(listView);
			if (oldScrollState != null) {
				restoreScrollPositionOf(listView, oldScrollState);
			}
		}
	}

	public void saveScrollPositionOf(AbsListView listView, Bundle outState) {
		outState.putParcelable(getBundleKeyFor(listView), ScrollState.of(listView));
	}

	private boolean isReadyToRestore(AbsListView listView) {
		// For example, with a saved first visible item of 12, the fixer waits until getCount() is
		// 13 or more, so the target row exists.
		return oldScrollState == null || listView.getCount() > oldScrollState.firstVisibleItem;
	}

	/**
	 * On API 11 and later, the pixel offset of the top row is restored as well; earlier versions
	 * only bring the saved row into view.
	 */
	private void restoreScrollPositionOf(@Nonnull AbsListView listView, ScrollState oldScrollState) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			listView.smoothScrollToPositionFromTop(oldScrollState.firstVisibleItem, oldScrollState.topScaledTo(listView));
		} else {
			listView.smoothScrollToPosition(oldScrollState.firstVisibleItem);
		}
	}

	/**
	 * Replaces this fixer in the list's single listener slot, so it receives no more events and
	 * the restore runs only once.
	 */
	private void withdrawFromListenerChainOf(@Nonnull AbsListView listView) {
		listView.setOnScrollListener(delegatedListener);
	}

	/**
	 * For a list whose id is 42, the key is this class's name followed by ".42".
	 */
	private String getBundleKeyFor(@Nonnull AbsListView listView) {
		int id = listView.getId();
		if (id == View.NO_ID) {
			throw new IllegalArgumentException("The ListView must have an id to have its scroll position saved!");
		}
		return BUNDLE_BASE_KEY + "." + id;
	}

	/**
	 * Holds the first visible position with its top row's offset and height. writeToParcel and the
	 * Parcel constructor must keep the same field order.
	 */
	private static class ScrollState implements Parcelable {

		public static final Parcelable.Creator<ScrollState> CREATOR = new Parcelable.Creator<ScrollState>() {

			@Override
			public ScrollState createFromParcel(Parcel source) {
				return new ScrollState(source);
			}

			@Override
			public ScrollState[] newArray(int size) {
				return new ScrollState[size];
			}
		};

		private int firstVisibleItem;
		private int topChildTop;
		private int topChildHeight;

		/**
		 * Returns null when the list has no child views, and saveScrollPositionOf stores that
		 * null.
		 */
		private static ScrollState of(AbsListView listView) {
			View topChild = listView.getChildAt(0);
			return (topChild != null)? new ScrollState(listView.getFirstVisiblePosition(), topChild.getTop(), topChild.getHeight()) : null;
		}

		private ScrollState(int firstVisibleItem, int topChildTop, int topChildHeight) {
			this.firstVisibleItem = firstVisibleItem;
			this.topChildTop = topChildTop;
			this.topChildHeight = topChildHeight;
		}

		private ScrollState(Parcel in) {
			this.firstVisibleItem = in.readInt();
			this.topChildTop = in.readInt();
			this.topChildHeight = in.readInt();
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(@Nonnull Parcel dest, int flags) {
			dest.writeInt(firstVisibleItem);
			dest.writeInt(topChildTop);
			dest.writeInt(topChildHeight);
		}

		/**
		 * Scales the saved offset by the change in row height. A saved top of -50 with height 200,
		 * against a current height of 100, gives -50 * 100 / 200 = -25. Integer division truncates
		 * toward zero.
		 */
		public int topScaledTo(@Nonnull AbsListView listView) {
			ScrollState newState = ScrollState.of(listView);
			return (topChildTop * newState.topChildHeight / topChildHeight);
		}

	}

}
