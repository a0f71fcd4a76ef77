/*
 * Stand-in for the charting library, which is not served: it holds the series and their data
 * points and draws nothing.
 */
package com.rentavan.charts;

/**
 * A range of values along an axis.
 */
abstract class Range {

    /**
     * @return whether there is no range to extend
     */
    static boolean a(Range range) {
        return range == null;
    }
}
