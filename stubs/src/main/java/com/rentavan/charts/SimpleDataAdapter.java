/*
 * Stand-in for the charting library, which is not served: it holds the series and their data
 * points and draws nothing.
 */
package com.rentavan.charts;

import java.util.ArrayList;
import java.util.List;

/**
 * A {@link DataAdapter} that keeps its data points in a list, in the order they were added.
 *
 * @param <Tx> the type of the x values
 * @param <Ty> the type of the y values
 */
public class SimpleDataAdapter<Tx, Ty> extends DataAdapter<Tx, Ty> {

    private final List<DataPoint<Tx, Ty>> mDataPoints = new ArrayList<DataPoint<Tx, Ty>>();

    @Override
    public void add(DataPoint<Tx, Ty> point) {
        mDataPoints.add(point);
    }

    @Override
    public void clear() {
        mDataPoints.clear();
    }

    /**
     * @return the data points, each as its label and value
     */
    @Override
    public String toString() {
        return mDataPoints.toString();
    }
}
