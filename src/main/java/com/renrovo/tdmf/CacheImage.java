package com.renrovo.tdmf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jakewharton.disklrucache.DiskLruCache;
import com.renrovo.common.ILogger;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A disk cache of downloaded images, as bitmaps by URL, in the application's cache folder. The
 * least recently used images are dropped beyond its size.
 */
public class CacheImage implements ICache {
	private static final long MAX_SIZE_IN_BYTES = 10 * 1024 * 1024;
	private final ILogger mLogger;
	private DiskLruCache mDiskLruCache;

	public CacheImage(Context context, ILogger logger) {
		mLogger = logger.getLogger(this);
		try {
			mDiskLruCache = DiskLruCache.open(new File(context.getCacheDir(), "images"), 1, 1, MAX_SIZE_IN_BYTES);
		} catch (IOException e) {
			mLogger.warning("CacheImage cannot open the disk cache: " + e.getMessage());
		}
	}

	/**
	 * Null when the disk cache could not be opened.
	 */
	public DiskLruCache getDiskLruCache() {
		return mDiskLruCache;
	}

	/**
	 * The Bitmap stored for the URL, or null.
	 */
	@Override
	public Object get(String key) {
		try {
			DiskLruCache.Snapshot snapshot = mDiskLruCache.get(diskKey(key));
			if (snapshot == null)
				return null;
			try {
				return BitmapFactory.decodeStream(snapshot.getInputStream(0));
			} finally {
				snapshot.close();
			}
		} catch (IOException e) {
			mLogger.warning("CacheImage get failed for " + key + ": " + e.getMessage());
			return null;
		}
	}

	/**
	 * The value must be a Bitmap. Nothing is stored while the same URL is being written.
	 */
	@Override
	public void put(String key, Object value) {
		try {
			DiskLruCache.Editor editor = mDiskLruCache.edit(diskKey(key));
			if (editor == null)
				return;
			OutputStream out = editor.newOutputStream(0);
			try {
				((Bitmap) value).compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
			editor.commit();
		} catch (IOException e) {
			mLogger.warning("CacheImage put failed for " + key + ": " + e.getMessage());
		}
	}

	/**
	 * The disk cache takes only [a-z0-9_-] keys, so the URL is stored under its MD5.
	 */
	private static String diskKey(String url) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
