package com.quatelin.sochicompanion.text;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.text.style.StyleSpan;

import javax.annotation.Nonnull;

/**
 * Draws and measures its text in a given typeface, e.g. a custom bold font in place of the
 * system's bold.
 */
public class CustomTypefaceSpan extends MetricAffectingSpan {

	@Nonnull
	private final Typeface mTypeface;

	public CustomTypefaceSpan(@Nonnull Typeface typeface) {
		mTypeface = typeface;
	}

	/**
	 * A copy of text where each StyleSpan of the given style (e.g. Typeface.BOLD from a
	 * &lt;b&gt; in Html.fromHtml) is replaced by a CustomTypefaceSpan of the typeface over the same
	 * range. Other spans stay as they are.
	 */
	public static CharSequence replaceStyleWithTypeface(@Nonnull Spanned text, int style, @Nonnull Typeface typeface) {
		SpannableStringBuilder result = new SpannableStringBuilder(text);
		for (StyleSpan span : result.getSpans(0, result.length(), StyleSpan.class)) {
			if (span.getStyle() == style) {
				int start = result.getSpanStart(span);
				int end = result.getSpanEnd(span);
				int flags = result.getSpanFlags(span);
				result.removeSpan(span);
				result.setSpan(new CustomTypefaceSpan(typeface), start, end, flags);
			}
		}
		return result;
	}

	@Override
	public void updateDrawState(TextPaint paint) {
		paint.setTypeface(mTypeface);
	}

	@Override
	public void updateMeasureState(TextPaint paint) {
		paint.setTypeface(mTypeface);
	}
}
