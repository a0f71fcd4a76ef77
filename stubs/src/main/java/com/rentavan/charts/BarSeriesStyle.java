/*
 * Stand-in for the charting library, which is not served: it holds the series and their data
 * points and draws nothing.
 */
package com.rentavan.charts;

/**
 * The look of a {@link BarSeries}.
 */
final class BarSeriesStyle extends BarColumnSeriesStyle {

    /**
     * @return whether the series has no drawable in a legend; it always has one in the stand-in
     */
    boolean c() {
        return false;
    }
}
