package com.renrovo.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.renrovo.interactive.UiThreadScheduler;
import com.renrovo.tdmf.ICache;
import com.renrovo.utils.CommonSettings;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * An image view that shows the image at its Source URL. The image is loaded off the UI thread, by
 * CommonSettings' image loader when there is one; otherwise it is read from CommonSettings' image
 * cache (as a Bitmap) or fetched over HTTP and put there. It fades in when
 * CommonSettings.Images.isAnimated is set. A null or empty Source clears the image.
 */
public class BindableImageView extends ImageView {
	private String mSource;

	public BindableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public String getSource() {
		return mSource;
	}

	public void setSource(final String url) {
		mSource = url;
		if (url == null || url.length() == 0) {
			setImageDrawable(null);
			return;
		}

		ImageLoader loader = CommonSettings.UniversalImageLoader.sImageLoader;
		if (loader != null) {
			loader.displayImage(url, this, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					fadeIn();
				}
			});
			return;
		}

		setImageDrawable(null);
		AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(url);
				UiThreadScheduler.instance.schedule(new Runnable() {
					@Override
					public void run() {
						// a later Source replaces this one
						if (bitmap != null && url.equals(mSource)) {
							setImageBitmap(bitmap);
							fadeIn();
						}
					}
				});
			}
		});
	}

	private void fadeIn() {
		if (CommonSettings.Images.isAnimated) {
			AlphaAnimation fade = new AlphaAnimation(0, 1);
			fade.setDuration(300);
			startAnimation(fade);
		}
	}

	private static Bitmap load(String url) {
		ICache cache = CommonSettings.CacheImage.cache;
		try {
			Object cached = cache != null ? cache.get(url) : null;
			if (cached instanceof Bitmap)
				return (Bitmap) cached;

			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			try {
				InputStream in = connection.getInputStream();
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				if (bitmap != null && cache != null)
					cache.put(url, bitmap);
				return bitmap;
			} finally {
				connection.disconnect();
			}
		} catch (Exception e) {
			Log.w("RENROVO", "BindableImageView failed loading " + url + ": " + e);
			return null;
		}
	}
}
