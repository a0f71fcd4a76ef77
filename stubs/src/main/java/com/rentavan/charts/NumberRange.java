/*
 * Stand-in for the charting library, which is not served: it holds the series and their data
 * points and draws nothing.
 */
package com.rentavan.charts;

/**
 * A range of numbers: a is the lower end, b the upper.
 */
final class NumberRange extends Range {

    double a;
    double b;

    NumberRange(double min, double max) {
        a = min;
        b = max;
    }

    /**
     * Widens the range to hold the value.
     */
    void a(double value) {
        a = Math.min(a, value);
        b = Math.max(b, value);
    }
}
