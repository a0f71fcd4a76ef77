/*
 * Stand-in for the charting library, which is not served: it holds the series and their data
 * points and draws nothing.
 */
package com.rentavan.charts;

/**
 * A place on a chart, in data units: b along x, c along y.
 */
final class bk {
    double b;
    double c;
}
