/*
 * Stand-in for the TouchGallery library's pager, which is not served: a working replacement, a
 * plain support-library ViewPager that layouts can name.
 */
package ru.truba.touchgallery.GalleryWidget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Pages through the images of a gallery adapter.
 */
public class GalleryViewPager extends ViewPager {

	public GalleryViewPager(Context aContext) {
		super(aContext);
	}

	public GalleryViewPager(Context aContext, AttributeSet anAttrs) {
		super(aContext, anAttrs);
	}
}
