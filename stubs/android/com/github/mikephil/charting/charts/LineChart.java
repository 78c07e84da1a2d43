/*
 * Stand-in for the MPAndroidChart line chart (a renderer, not served by a registry): a plain view
 * that keeps the data it is given and draws nothing. Only the members this app calls; the drawing
 * settings have nothing to act on here.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class LineChart extends BarLineChartBase<LineData> {

    private final Legend legend = new Legend();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewPortHandler getViewPortHandler() {
        return viewPortHandler;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setNoDataTextDescription(String text) {
    }

    public void setDrawBorders(boolean draw) {
    }

    public void setDrawGridBackground(boolean draw) {
    }

    public void setGridBackgroundColor(int color) {
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void animateX(int durationMillis) {
        invalidate();
    }
}
