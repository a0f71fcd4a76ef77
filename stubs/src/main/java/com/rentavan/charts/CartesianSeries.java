/*
 * Stand-in for the charting library, which is not served: it holds the series and their data
 * points and draws nothing.
 */
package com.rentavan.charts;

import android.graphics.drawable.Drawable;

/**
 * A series plotted against an x and a y axis. The stand-in attaches no axes and lays out no
 * points.
 *
 * @param <T> the style class of the series
 */
abstract class CartesianSeries<T extends SeriesStyle> extends Series<T> {

    /**
     * The direction the shapes of a series run in.
     */
    enum a {
        VERTICAL
    }

    /**
     * @return what draws the series for the given renderer
     */
    abstract bx a(r chartRenderer);

    /**
     * Hands the points of the series to an axis, to fit its range to them.
     */
    abstract void a(Axis<?, ?> axis);

    /**
     * @return how far the shapes of the series are moved along the axis
     */
    abstract double b(Axis<?, ?> axis);

    /**
     * @return the range of the series along the axis
     */
    abstract NumberRange c(Axis<?, ?> axis);

    /**
     * @return the drawable that stands for the series in a legend
     */
    abstract Drawable c(float strokeWidth);

    abstract CartesianSeries.a c();

    abstract CartesianSeries.a d();

    /**
     * @return the value the shapes of the series grow from
     */
    double e() {
        return r_2.b(this);
    }

    /**
     * @return the range of the x values; null, as the stand-in lays out no points
     */
    NumberRange g() {
        return null;
    }

    /**
     * @return the range of the y values; null, as the stand-in lays out no points
     */
    NumberRange h() {
        return null;
    }

    /**
     * @return the place of the series among those sharing its axes, counted from the middle: 0,
     * as the stand-in lays out each series alone
     */
    float i() {
        return 0;
    }

    /**
     * @return the y axis of the series; null, as the stand-in attaches no axes
     */
    public Axis<?, ?> getYAxis() {
        return null;
    }
}
