package com.rentavan.charts;

import android.graphics.drawable.Drawable;

/**
 * The {@code BarSeries} is used to draw a series of data in a horizontal bar chart. No configuration
 * of specific properties is necessary to produce a simple {@code BarSeries}; simply set the values and titles of the
 * {@link DataPoint} objects and use these to configure the {@code BarSeries} object. The {@link DataAdapter}
 * controls the bar positions on the y axis and the bar lengths on the x axis. Examples of subclasses of {@link Axis}
 * which can be used for the axes of a BarSeries are the {@link NumberAxis} class and the
 * {@link CategoryAxis} class.
 * <p/>
 * An Example of the declaration in XML is as follows:
 * <pre><code>
 * {@code
 * <BarSeries
 *     android:id="@+id/barSeries"
 *     ns:dataAdapter="@+id/dataAdapter"
 *     ns:xAxis="@+id/xAchsis"
 *     ns:yAxis="@+id/yAxis" />
 * }
 * </code></pre>
 */
public final class BarSeries extends BarColumnSeries {

    @Override
    SeriesStyle b(ce theme, int seriesIndex, boolean isSelected) {
        return a(theme, seriesIndex, isSelected);
    }

    /**
     * Initialises the bar series to plot data vertically.
     */
    public BarSeries() {
        o = Series.b.VERTICAL;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    void b() {
        setStyle(new BarSeriesStyle());
        setSelectedStyle(new BarSeriesStyle());
    }

    BarSeriesStyle a(ce theme, int seriesIndex, boolean isSelected) {
        return theme.b(seriesIndex, isSelected);
    }

    @Override
    NumberRange c(Axis axis) {
        NumberRange range;
        // When axis.a() is true the range gets the 1% extension; otherwise each end is padded by
        // half of axis.c().
        if (axis.a()) {
            range = a(g());
        } else {
            range = a(axis.c(), h());
        }
        return range;
    }

    @Override
    Drawable c(float strokeWidth) {
       // Returns null when the style's c() is true.
       return (((BarSeriesStyle) m).c() ? null : b(strokeWidth));
    }

    /**
     * Builds the bar rectangle in data units and sets distanceInfo.a to 0 when controllerCoord
     * falls inside it, otherwise Double.MAX_VALUE.
     */
    @Override
    void a(Series.a distanceInfo, bk controllerCoord, p chart, boolean isOnlySeries) {
        super.a(distanceInfo, controllerCoord, chart, isOnlySeries);

        // Example: point.b 3 with series width 0.8 gives top 2.6 and height 0.8.
        ag point = distanceInfo.b;

        // the height of a bar is the series width
        double barHeight = b_5;

        // position of the top of the bar
        a_5.b = point.b - barHeight / 2d;
        a_5.d = barHeight;

        double baselineValue = r_2.b(this);
        double pointValue = point.a;

        // whether the bar goes to left or right of the baseline
        boolean pointBeforeBase = pointValue < baselineValue;

        // Example: value -2 against baseline 0 gives x -2 and width 2; the width is never negative
        // in this branch.
        if (pointBeforeBase) {
            // if the bar goes to the left of the baseline then the x values are as-is
            a_5.a = pointValue;
            a_5.c = (baselineValue - pointValue);
        } else {
            a_5.a = baselineValue;
            a_5.c = (pointValue - baselineValue);
        }

        // adjust the values in stacked mode
        if (e.b) {
            int groupIndex = distanceInfo.b.i;

            ag coord = k.c[groupIndex];
            double yValue1 = coord.c - coord.a;

            // gap between the stacked value and the baseline for this bar
            double gap = yValue1 - baselineValue;

            if (d.b) {
                a_5.a = baselineValue + gap;
                // The raw point value becomes the width and may be negative; a(bounds) in the hit
                // test normalises it.
                a_5.c = pointValue;
                distanceInfo.d.b = a_5.a + a_5.c;
            } else {
                a_5.a += gap;

                // For bars left of the baseline distanceInfo.d.b takes the left edge, otherwise
                // the right edge.
                distanceInfo.d.b = a_5.a + (pointBeforeBase ? 0 : a_5.c);
            }
        }

        Axis yAxis = getYAxis();
        double offset = b(yAxis);
        // The offset from b(yAxis) is applied after stacking and moves the bar along y only.
        a_5.b += offset;

        if (a(controllerCoord, a_5)) {
            distanceInfo.a = 0;
        } else {
            distanceInfo.a = Double.MAX_VALUE;
        }
    }

    @Override
    CartesianSeries.a c() {
        return CartesianSeries.a.VERTICAL;
    }

    @Override
    CartesianSeries.a d() {
        return CartesianSeries.a.VERTICAL;
    }
}
