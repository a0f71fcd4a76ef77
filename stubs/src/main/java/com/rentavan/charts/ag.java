/*
 * Stand-in for the charting library, which is not served: it holds the series and their data
 * points and draws nothing.
 */
package com.rentavan.charts;

/**
 * A laid-out data point, in data units: a is its value, b its place along the category axis, c the
 * total of its stack up to and with it, i its index in the series.
 */
final class ag {
    double a;
    double b;
    double c;
    int i;
}
