/*
 * Stand-in for the MPAndroidChart line data set (a renderer's data): its entries, label and style.
 */
package com.github.mikephil.charting.data;

import java.util.ArrayList;

public class LineDataSet {

    private final ArrayList<Entry> entries;
    private final String label;
    private float lineWidth;
    private float circleSize;
    private int color;
    private int circleColor;
    private int highLightColor;

    public LineDataSet(ArrayList<Entry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public ArrayList<Entry> getYVals() {
        return entries;
    }

    public String getLabel() {
        return label;
    }

    public void setLineWidth(float width) {
        lineWidth = width;
    }

    public void setCircleSize(float size) {
        circleSize = size;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setCircleColor(int color) {
        circleColor = color;
    }

    public void setHighLightColor(int color) {
        highLightColor = color;
    }
}
