/*
 * Stand-in for the MPAndroidChart bar data set (a renderer's data): its entries and settings.
 */
package com.github.mikephil.charting.data;

import java.util.ArrayList;

public class BarDataSet {

    private final ArrayList<BarEntry> entries;
    private final String label;
    private int[] colors;
    private float barSpacePercent;

    public BarDataSet(ArrayList<BarEntry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public ArrayList<BarEntry> getYVals() {
        return entries;
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    public void setBarSpacePercent(float percent) {
        barSpacePercent = percent;
    }
}
