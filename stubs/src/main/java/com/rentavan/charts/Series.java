/*
 * Stand-in for the charting library, which is not served: it holds the series and their data
 * points and draws nothing.
 */
package com.rentavan.charts;

/**
 * A series of data in a chart: its data adapter and its normal and selected styles. The stand-in
 * lays out none of its points.
 *
 * @param <T> the style class of the series
 */
public abstract class Series<T extends SeriesStyle> {

    /**
     * The direction a series plots its data in.
     */
    enum b {
        VERTICAL
    }

    /**
     * How near a touch is to the series.
     */
    static class a {
        /** The distance in data units; Double.MAX_VALUE when nothing is near. */
        double a;
        /** The point nearest to the touch. */
        ag b;
        /** The end of that point's shape. */
        final bk d = new bk();
    }

    /**
     * The laid-out points of a series.
     */
    static final class Points {
        ag[] c = new ag[0];
    }

    /**
     * A setting shared by the series of a stack.
     */
    static final class Flag {
        boolean b;
    }

    /**
     * Where the shapes of a series start.
     */
    static final class Baseline {
        /**
         * @return the value the shapes of the series grow from: zero, as the stand-in has no
         * baseline setting
         */
        double b(Series<?> series) {
            return 0;
        }
    }

    /** The direction of the series, set by the series that plot in one. */
    b o;
    /** How many series share the axes; the stand-in lays out each series alone. */
    int h = 1;
    final Points k = new Points();
    /** The normal style. */
    T m;
    /** The selected style. */
    T n;
    /** Whether the series is stacked on the ones before it. */
    final Flag e = new Flag();
    /** Whether a stacked shape starts at the end of the stack and runs for its own value. */
    final Flag d = new Flag();
    final Baseline r_2 = new Baseline();

    private DataAdapter<?, ?> mDataAdapter;

    Series() {
        b();
    }

    /**
     * @return the style the theme gives the series at the given index
     */
    abstract SeriesStyle b(ce theme, int seriesIndex, boolean isSelected);

    /**
     * Sets the default normal and selected styles.
     */
    abstract void b();

    /**
     * Finds how near a touch is to the series. The stand-in lays out no points, so nothing is
     * near.
     */
    void a(Series.a distanceInfo, bk controllerCoord, p chart, boolean isOnlySeries) {
        distanceInfo.a = Double.MAX_VALUE;
    }

    /**
     * @return false: the stand-in takes no touches, so no series is ever selected
     */
    public boolean isSelected() {
        return false;
    }

    public T getStyle() {
        return m;
    }

    public void setStyle(T style) {
        m = style;
    }

    public void setSelectedStyle(T style) {
        n = style;
    }

    public DataAdapter<?, ?> getDataAdapter() {
        return mDataAdapter;
    }

    public void setDataAdapter(DataAdapter<?, ?> dataAdapter) {
        mDataAdapter = dataAdapter;
    }
}
