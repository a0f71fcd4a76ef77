package com.rentavan.charts;

import android.graphics.drawable.Drawable;

/**
 * The base class for vertical and horizontal bar series.
 * This base class is used to provide a consistent API for all types of bar and column series.
 * It should not be used directly.
 *
 * @param <T> The style class corresponding to the series
 */
abstract class BarColumnSeries<T extends BarColumnSeriesStyle> extends CartesianSeries<T> {

    // bar bounds: a = x, b = y, c = width, d = height
    static class a {
        double a;
        double b;
        double c;
        double d;
    }

    /**
     * Reused bounds instance; BarSeries overwrites it during hit testing.
     */
    BarColumnSeries.a a_5 = new BarColumnSeries.a();

    /**
     * Default series width of 0.8.
     */
    float b_5 = 0.8f;

    @Override
    bx a(r chartRenderer) {
        return new i(chartRenderer, this);
    }

    float a() {
        return b_5;
    }

    void a(float seriesWidth) {
        // The write is made while holding the r.a monitor.
        synchronized (r.a) {
            b_5 = seriesWidth;
        }
    }

    @Override
    void a(Axis<?, ?> axis) {
        if (axis.a(o)) {
            for (ag point : k.c) {
                axis.a(point, this);
            }
        }
    }

    NumberRange a(double colSpacing, NumberRange originalRange) {
        NumberRange newRange = originalRange;
        // Example: range 1..5 with spacing 1 becomes 0.5..5.5, half the spacing added at each end.
        // Range.a decides when the range is returned unchanged.
        if (!Range.a(newRange)) {
            // add half the spacing to the min/max ends in series direction
            newRange = new NumberRange(originalRange.a -  0.5 * colSpacing ,
                    originalRange.b +  0.5 * colSpacing);
        }
        return newRange;
    }

    /**
     * Calculates an extended range for a bar series in the value axis by
     * scaling both ends of the range by 1%.
     */
    NumberRange a(NumberRange originalRange) {
        NumberRange newRange = originalRange;
        if (!Range.a(originalRange)) {
            // Example: -10..50 becomes -10.1..50.5; an end at 0 stays 0.
            newRange = new NumberRange(originalRange.a * 1.01,
                    originalRange.b * 1.01);
            newRange.a(e());
        }
        return newRange;
    }

    /**
     * @return a {@link Drawable} using the fill and line colours of the current style
     */
    Drawable b(float strokeWidth) {
        BarColumnSeriesStyle styleToUse;
        // The selected style is used only when the series is selected and n is set; otherwise m is
        // used.
        if (isSelected() && n != null) {
            styleToUse = (BarColumnSeriesStyle) n;
        } else {
            styleToUse = (BarColumnSeriesStyle) m;
        }
        boolean styleCanFill = styleToUse.getFillStyle() != SeriesStyle.FillStyle.NONE;
        // 0 is a fully transparent colour, so a missing fill or line draws nothing.
        int color = styleCanFill ? styleToUse.getAreaColor() : 0;

        // need to have a stroke only if the style shows a line
        boolean styleCanStroke = styleToUse.isLineShown();
        int borderColor = styleCanStroke ? styleToUse.getLineColor() : 0;

        return new aq(color, borderColor, strokeWidth);
    }

    @SuppressWarnings("rawtypes")
    @Override
    double b(Axis<?, ?> axis) {
        double offset = 0;

        if (axis.a(o)) {
            int seriesCount = h;
            float multScale = i();

            // An even series count shifts the multiplier by half a series. Example: i() 1, two
            // series, d 1, f.b.a 0.2 give total width 0.8, 0.4 per series and offset 0.5 * 0.4 =
            // 0.2.
            if (seriesCount % 2 == 0) {
                multScale -= 0.5f;
            }

            if (multScale != 0) {
                Axis valueAxis = axis;
                double totalSeriesWidth = valueAxis.d * (1 - valueAxis.f.b.a.floatValue());
                double seriesWidth = totalSeriesWidth / seriesCount;
                offset = multScale * seriesWidth;
            }
        }
        return offset;
    }

    boolean a(bk coord, BarColumnSeries.a bounds) {
        // Normalises bounds in place first, then tests coord.b against x and coord.c against y,
        // edges inclusive.
        a(bounds);
        return (bounds.a <= coord.b && coord.b <= bounds.a + bounds.c) &&
                (bounds.b <= coord.c && coord.c <= bounds.b + bounds.d);
    }

    /**
     * Example: a 5 with c -3 becomes a 2 with c 3.
     */
    void a(BarColumnSeries.a bounds) {
        // If the series is in a negative orientation for either axis, the bounds may need to be updated
        // since they use top-left and width and height notation.
        if (bounds.c < 0) {
            // Direction is up the x-axis, so shift the x position down by width to correctly position it.
            bounds.a += bounds.c;
            // Negate width.
            bounds.c = Math.abs(bounds.c);
        }
        if (bounds.d < 0) {
            // Direction is up the y-axis, so shift the y position down by height to correctly position it.
            bounds.b += bounds.d;
            // Negate height.
            bounds.d = Math.abs(bounds.d);
        }
    }
}
