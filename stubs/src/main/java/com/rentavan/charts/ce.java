/*
 * Stand-in for the charting library, which is not served: it holds the series and their data
 * points and draws nothing.
 */
package com.rentavan.charts;

/**
 * The theme of a chart: the styles it gives its series.
 */
final class ce {

    /**
     * @return the style of the bar series at the given index: the default one, as the stand-in's
     * theme has a single look
     */
    BarSeriesStyle b(int seriesIndex, boolean isSelected) {
        return new BarSeriesStyle();
    }
}
