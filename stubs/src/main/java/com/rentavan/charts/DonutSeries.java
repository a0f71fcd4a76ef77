/*
 * Stand-in for the charting library, which is not served: it holds the series and their data
 * points and draws nothing.
 */
package com.rentavan.charts;

/**
 * A series shown as a ring of slices, one for each data point.
 */
public class DonutSeries extends RadialSeries<DonutSeriesStyle> {

    private float mInnerRadius;

    /**
     * Sets the radius of the hole as a fraction of the outer radius.
     */
    public void setInnerRadius(float innerRadius) {
        mInnerRadius = innerRadius;
    }

    /**
     * The stand-in's theme has no donut styles: a new default style.
     */
    @Override
    SeriesStyle b(ce theme, int seriesIndex, boolean isSelected) {
        return new DonutSeriesStyle();
    }

    @Override
    void b() {
        setStyle(new DonutSeriesStyle());
        setSelectedStyle(new DonutSeriesStyle());
    }
}
