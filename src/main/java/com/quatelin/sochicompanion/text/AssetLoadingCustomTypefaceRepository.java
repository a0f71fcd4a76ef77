/*
 * Loads typefaces from the app's assets by name, adding the .ttf extension. Each one is cached in
 * a static map, so later lookups of the same name reuse one Typeface.
 */
package com.quatelin.sochicompanion.text;

import android.content.res.AssetManager;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;

public class AssetLoadingCustomTypefaceRepository implements CustomTypefaceRepository {
	/**
	 * The map is static, so every instance shares one cache, whatever AssetManager it holds.
	 */
	private static final Map<String, Typeface> sTypefaces = new HashMap<>();

	@Nonnull
	private final AssetManager assetManager;

	public AssetLoadingCustomTypefaceRepository(@Nonnull AssetManager assetManager) {
		this.assetManager = assetManager;
	}

	@Override
	public Typeface get(@Nonnull String typefaceName) {
		Typeface tf = sTypefaces.get(typefaceName);
		if (tf == null) {
			tf = Typeface.createFromAsset(assetManager, typefaceName + ".ttf");
			sTypefaces.put(typefaceName, tf);
		}
		return tf;
	}
}
