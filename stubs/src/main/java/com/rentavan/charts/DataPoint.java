/*
 * Stand-in for the charting library, which is not served: it holds the series and their data
 * points and draws nothing.
 */
package com.rentavan.charts;

/**
 * One value of a series: x and y.
 *
 * @param <Tx> the type of the x value
 * @param <Ty> the type of the y value
 */
public class DataPoint<Tx, Ty> {

    private final Tx mX;
    private final Ty mY;

    public DataPoint(Tx x, Ty y) {
        mX = x;
        mY = y;
    }

    /**
     * @return the label (x) and the value (y)
     */
    @Override
    public String toString() {
        return "\"" + mX + "\" " + mY;
    }
}
