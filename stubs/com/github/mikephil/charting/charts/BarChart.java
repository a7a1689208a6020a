// Stand-in for MPAndroidChart (com.github.mikephil.charting.charts.BarChart): a plain View holding bar data.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;

public class BarChart extends BarLineChartBase<BarData> {
    protected boolean mFitBars;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only stores the flag; MPAndroidChart also pads the x range so edge bars fit.
     */
    public void setFitBars(boolean enabled) {
        mFitBars = enabled;
    }
}
