/*
 * Stand-in for the charting library, which is not served: it holds the series and their data
 * points and draws nothing.
 */
package com.rentavan.charts;

/**
 * The data points of a series.
 *
 * @param <Tx> the type of the x values
 * @param <Ty> the type of the y values
 */
public abstract class DataAdapter<Tx, Ty> {

    public abstract void add(DataPoint<Tx, Ty> point);

    /**
     * Removes all the data points.
     */
    public abstract void clear();
}
