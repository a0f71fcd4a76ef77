/*
 * Stand-in for the charting library, which is not served: it holds the series and their data
 * points and draws nothing.
 */
package com.rentavan.charts;

/**
 * The look of a series.
 */
public abstract class SeriesStyle {

    /**
     * How the area of a shape is filled.
     */
    enum FillStyle {
        NONE,
        SOLID
    }
}
