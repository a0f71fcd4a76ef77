/*
 * Stand-in for the charting library, which is not served: it holds the series and their data
 * points and draws nothing.
 */
package com.rentavan.charts;

/**
 * What draws a bar or column series. It draws nothing, so it keeps neither renderer nor series.
 */
final class i extends bx {

    i(r chartRenderer, BarColumnSeries<?> series) {
    }
}
