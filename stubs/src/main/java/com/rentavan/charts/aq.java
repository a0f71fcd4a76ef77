/*
 * Stand-in for the charting library, which is not served: it holds the series and their data
 * points and draws nothing.
 */
package com.rentavan.charts;

import android.graphics.drawable.GradientDrawable;

/**
 * A filled rectangle with a border, standing for a series in a legend.
 */
final class aq extends GradientDrawable {

    aq(int fillColor, int borderColor, float strokeWidth) {
        setColor(fillColor);
        setStroke(Math.round(strokeWidth), borderColor);
    }
}
