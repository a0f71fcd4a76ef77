/*
 * Stand-in for the charting library, which is not served: it holds the series and their data
 * points and draws nothing.
 */
package com.rentavan.charts;

/**
 * The look of a chart as a whole.
 */
public class ChartStyle {

    private int mPlotAreaBackgroundColor;

    public void setPlotAreaBackgroundColor(int color) {
        mPlotAreaBackgroundColor = color;
    }
}
