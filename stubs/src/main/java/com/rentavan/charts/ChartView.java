/*
 * Stand-in for the charting library, which is not served: it holds the series and their data
 * points and draws nothing.
 */
package com.rentavan.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The view a chart is placed in. The stand-in draws nothing in it.
 */
public class ChartView extends View {

    private final p mChart = new p();

    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @return the chart shown by this view
     */
    public ShinobiChart getShinobiChart() {
        return mChart;
    }
}
