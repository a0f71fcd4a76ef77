package com.renrovo.utils;

import com.renrovo.tdmf.ICache;

/**
 * The framework's global settings, which the application sets up at start.
 */
public class CommonSettings {

	/**
	 * The cache of downloaded images, keyed by URL.
	 */
	public static class CacheImage {
		public static ICache cache;
	}

	/**
	 * The cache of downloaded feeds, keyed by URL.
	 */
	public static class Cache {
		public static ICache cache;
	}

	public static class Images {
		/**
		 * Whether images fade in when they arrive.
		 */
		public static boolean isAnimated;
	}

	public static class UniversalImageLoader {
		public static com.nostra13.universalimageloader.core.ImageLoader sImageLoader;
	}
}
