/*
 * Stand-in for the charting library, which is not served: it holds the series and their data
 * points and draws nothing.
 */
package com.rentavan.charts;

/**
 * An axis of a chart. The stand-in has no kinds of axis, as it lays nothing out.
 *
 * @param <Tx> the type of the values along the axis
 * @param <Ty> the type of the values of the other axis
 */
abstract class Axis<Tx, Ty> {

    /**
     * The settings bar series read from an axis.
     */
    static final class Spacing {
        /** The gap between groups of bars. */
        final Gap b = new Gap();
    }

    /**
     * A gap between shapes.
     */
    static final class Gap {
        /** The gap as a fraction of the width of a category. */
        Number a = 0.2f;
    }

    /** The width of one category, in data units. */
    double d = 1;
    final Spacing f = new Spacing();

    /**
     * @return whether the axis runs in the given direction
     */
    abstract boolean a(Series.b orientation);

    /**
     * Fits the range of the axis to a point of a series.
     */
    abstract void a(ag point, Series<?> series);

    /**
     * @return whether the values of the series are laid along this axis
     */
    abstract boolean a();

    /**
     * @return the distance between categories, in data units
     */
    abstract double c();
}
