package com.quatelin.sochicompanion.text;

import android.graphics.Typeface;

import javax.annotation.Nonnull;

/**
 * Contract for getting a Typeface by name, plus two names that callers can pass.
 */
public interface CustomTypefaceRepository {
	String TF_GOTHAM_BOLD = "gotham_bold";
	String TF_GOTHAM_BOOK = "gotham_book";

	Typeface get(@Nonnull String typefaceName);
}
