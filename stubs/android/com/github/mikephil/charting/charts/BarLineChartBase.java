/*
 * Stand-in for the MPAndroidChart base of the bar and line charts (a renderer, not served by a
 * registry): a plain view that keeps the data it is given and draws nothing. Only the members
 * this app calls.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.XAxis;

public abstract class BarLineChartBase<T> extends View {

    private final XAxis xAxis = new XAxis();
    private T data;
    private String description;

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public void setData(T data) {
        this.data = data;
        invalidate();
    }

    public T getData() {
        return data;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTouchEnabled(boolean enabled) {
        setEnabled(enabled);
    }
}
