/*
 * Stand-in for the charting library, which is not served: it holds the series and their data
 * points and draws nothing.
 */
package com.rentavan.charts;

import java.util.List;

/**
 * A chart: its style, its licence key and the series it shows.
 */
public interface ShinobiChart {

    /**
     * Sets the licence key of the charting library. The stand-in stores it and checks nothing.
     */
    void setLicenseKey(String licenseKey);

    ChartStyle getStyle();

    /**
     * @return the series of the chart, in the order they were added
     */
    List<Series<?>> getSeries();

    void addSeries(Series<?> series);

    /**
     * Redraws the chart after its series or data changed.
     */
    void redrawChart();
}
