/*
 * Stand-in for the charting library, which is not served: it holds the series and their data
 * points and draws nothing.
 */
package com.rentavan.charts;

import android.graphics.Typeface;

/**
 * The look of a {@link DonutSeries}.
 */
public class DonutSeriesStyle extends SeriesStyle {

    private Typeface mLabelTypeface;
    private int[] mFlavorColors;
    private boolean mCrustShown = true;
    private boolean mLabelsShown = true;
    private RadialSeries.RadialEffect mChartEffect;

    public void setLabelTypeface(Typeface typeface) {
        mLabelTypeface = typeface;
    }

    /**
     * Sets the fill colours of the slices, in data-point order.
     */
    public void setFlavorColors(int[] colors) {
        mFlavorColors = colors;
    }

    /**
     * Sets whether the slices have an outer rim.
     */
    public void setCrustShown(boolean shown) {
        mCrustShown = shown;
    }

    public void setChartEffect(RadialSeries.RadialEffect effect) {
        mChartEffect = effect;
    }

    public void setLabelsShown(boolean shown) {
        mLabelsShown = shown;
    }
}
