/*
 * Stand-in for the charting library, which is not served: it holds the series and their data
 * points and draws nothing.
 */
package com.rentavan.charts;

/**
 * A series drawn around a centre, as slices of a circle.
 *
 * @param <T> the style class of the series
 */
public abstract class RadialSeries<T extends SeriesStyle> extends Series<T> {

    /**
     * How the slices are shaded.
     */
    public enum RadialEffect {
        FLAT
    }
}
