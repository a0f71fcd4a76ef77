/*
 * Stand-in for the charting library, which is not served: it holds the series and their data
 * points and draws nothing; a redraw logs the data points.
 */
package com.rentavan.charts;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * The chart held by a {@link ChartView}.
 */
final class p implements ShinobiChart {

    private static final String TAG = "ShinobiChart";

    private final ChartStyle mStyle = new ChartStyle();
    private final List<Series<?>> mSeries = new ArrayList<Series<?>>();
    private String mLicenseKey;

    @Override
    public void setLicenseKey(String licenseKey) {
        mLicenseKey = licenseKey;
    }

    @Override
    public ChartStyle getStyle() {
        return mStyle;
    }

    @Override
    public List<Series<?>> getSeries() {
        return mSeries;
    }

    @Override
    public void addSeries(Series<?> series) {
        mSeries.add(series);
    }

    /**
     * The stand-in draws nothing: it logs each series' data points instead.
     */
    @Override
    public void redrawChart() {
        for (int i = 0; i < mSeries.size(); i++)
            Log.i(TAG, "redrawChart series " + i + ": " + mSeries.get(i).getDataAdapter());
    }
}
