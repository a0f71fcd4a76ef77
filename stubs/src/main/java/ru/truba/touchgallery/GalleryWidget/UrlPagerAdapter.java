/*
 * Stand-in for the TouchGallery library's URL adapter, which is not served: a working replacement
 * with the members the app calls. Each page is an image loaded from its URL off the UI thread; a
 * tap shows or hides the view to hide, and a double tap zooms in or back out when enabled.
 */
package ru.truba.touchgallery.GalleryWidget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * One page for each image URL.
 */
public class UrlPagerAdapter extends BasePagerAdapter {

	private static final String TAG = "UrlPagerAdapter";
	private static final int TIMEOUT_MILLIS = 15000;
	private static final float ZOOM = 2f;

	/**
	 * Loads the images, two at a time, on threads that do not keep the process alive.
	 */
	private static final Executor sLoader = Executors.newFixedThreadPool(2, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable aRunnable) {
			Thread thread = new Thread(aRunnable, TAG);
			thread.setDaemon(true);
			return thread;
		}
	});

	private final Context mContext;
	private final List<String> mUrls;
	private final Handler mUiHandler = new Handler(Looper.getMainLooper());
	private boolean mZoomOnDoubleTap;
	private View mViewToHide;

	public UrlPagerAdapter(Context aContext, List<String> aUrls) {
		mContext = aContext;
		mUrls = aUrls;
	}

	public void setZoomOnDoubleTap(boolean aZoomOnDoubleTap) {
		mZoomOnDoubleTap = aZoomOnDoubleTap;
	}

	/**
	 * A view, such as the captions, that a tap on an image hides and the next tap shows again.
	 */
	public void setViewToHide(View aView) {
		mViewToHide = aView;
	}

	@Override
	public int getCount() {
		return mUrls.size();
	}

	@Override
	public Object instantiateItem(ViewGroup aContainer, int aPosition) {
		final ImageView image = new ImageView(mContext);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		final GestureDetector detector = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent anEvent) {
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent anEvent) {
				if (mViewToHide != null)
					mViewToHide.setVisibility(mViewToHide.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent anEvent) {
				if (!mZoomOnDoubleTap)
					return false;
				float scale = image.getScaleX() == 1f ? ZOOM : 1f;
				image.setPivotX(anEvent.getX());
				image.setPivotY(anEvent.getY());
				image.setScaleX(scale);
				image.setScaleY(scale);
				return true;
			}
		});
		image.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View aView, MotionEvent anEvent) {
				return detector.onTouchEvent(anEvent);
			}
		});
		aContainer.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		load(mUrls.get(aPosition), image);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup aContainer, int aPosition, Object anObject) {
		aContainer.removeView((View) anObject);
	}

	@Override
	public boolean isViewFromObject(View aView, Object anObject) {
		return aView == anObject;
	}

	/**
	 * Fetches and decodes the image on a loader thread and shows it on the UI thread. A failed
	 * load is logged and leaves the page empty.
	 */
	private void load(final String aUrl, final ImageView anImage) {
		sLoader.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap;
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(aUrl).openConnection();
					connection.setConnectTimeout(TIMEOUT_MILLIS);
					connection.setReadTimeout(TIMEOUT_MILLIS);
					try {
						InputStream in = connection.getInputStream();
						try {
							bitmap = BitmapFactory.decodeStream(in);
						} finally {
							in.close();
						}
					} finally {
						connection.disconnect();
					}
				} catch (Exception e) {
					Log.w(TAG, "could not load " + aUrl + ": " + e);
					return;
				}
				if (bitmap == null) {
					Log.w(TAG, "not an image: " + aUrl);
					return;
				}
				mUiHandler.post(new Runnable() {
					@Override
					public void run() {
						anImage.setImageBitmap(bitmap);
					}
				});
			}
		});
	}
}
