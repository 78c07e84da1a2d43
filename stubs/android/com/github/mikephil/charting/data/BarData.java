/*
 * Stand-in for the MPAndroidChart bar data (a renderer's data): x labels, one data set and the
 * formatter of its values.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.utils.ValueFormatter;

import java.util.ArrayList;

public class BarData {

    private final ArrayList<String> xVals;
    private final BarDataSet dataSet;
    private ValueFormatter formatter;

    public BarData(ArrayList<String> xVals, BarDataSet dataSet) {
        this.xVals = xVals;
        this.dataSet = dataSet;
    }

    public BarDataSet getDataSet() {
        return dataSet;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        this.formatter = formatter;
    }

}
