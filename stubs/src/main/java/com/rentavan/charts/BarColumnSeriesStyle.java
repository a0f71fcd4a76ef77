/*
 * Stand-in for the charting library, which is not served: it holds the series and their data
 * points and draws nothing.
 */
package com.rentavan.charts;

import android.graphics.Color;

/**
 * The look of the bars or columns of a series.
 */
abstract class BarColumnSeriesStyle extends SeriesStyle {

    private FillStyle mFillStyle = FillStyle.SOLID;
    private int mAreaColor = Color.GRAY;
    private boolean mLineShown = true;
    private int mLineColor = Color.BLACK;

    public FillStyle getFillStyle() {
        return mFillStyle;
    }

    public int getAreaColor() {
        return mAreaColor;
    }

    public boolean isLineShown() {
        return mLineShown;
    }

    public int getLineColor() {
        return mLineColor;
    }
}
