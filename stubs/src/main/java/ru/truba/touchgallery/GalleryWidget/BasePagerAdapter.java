/*
 * Stand-in for the TouchGallery library's base adapter, which is not served: a working
 * replacement that tells its listener which page is shown.
 */
package ru.truba.touchgallery.GalleryWidget;

import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

/**
 * A gallery adapter that calls its OnItemChangeListener each time another page becomes the
 * current one, the first page included.
 */
public abstract class BasePagerAdapter extends PagerAdapter {

	private OnItemChangeListener mOnItemChangeListener;
	private int mCurrentPosition = -1;

	/**
	 * Called with the position of the page that became the current one.
	 */
	public interface OnItemChangeListener {
		void onItemChange(int aCurrentPosition);
	}

	public void setOnItemChangeListener(OnItemChangeListener aListener) {
		mOnItemChangeListener = aListener;
	}

	@Override
	public void setPrimaryItem(ViewGroup aContainer, int aPosition, Object anObject) {
		super.setPrimaryItem(aContainer, aPosition, anObject);
		if (aPosition != mCurrentPosition) {
			mCurrentPosition = aPosition;
			if (mOnItemChangeListener != null)
				mOnItemChangeListener.onItemChange(aPosition);
		}
	}
}
