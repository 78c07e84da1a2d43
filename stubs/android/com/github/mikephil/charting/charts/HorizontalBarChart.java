/*
 * Stand-in for the MPAndroidChart bar chart (a renderer, not served by a registry): a plain view
 * that keeps the data it is given and draws nothing. Only the members this app calls.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;

public class HorizontalBarChart extends BarLineChartBase<BarData> {

    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();

    public HorizontalBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void animateY(int durationMillis) {
        invalidate();
    }

    public void fitScreen() {
        invalidate();
    }
}
