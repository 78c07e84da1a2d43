/*
 * Stand-in for the MPAndroidChart line data (a renderer's data): x labels and the data sets.
 */
package com.github.mikephil.charting.data;

import java.util.ArrayList;

public class LineData {

    private final ArrayList<String> xVals;
    private final ArrayList<LineDataSet> dataSets;

    public LineData(ArrayList<String> xVals, ArrayList<LineDataSet> dataSets) {
        this.xVals = xVals;
        this.dataSets = dataSets;
    }

    public ArrayList<String> getXVals() {
        return xVals;
    }

    public ArrayList<LineDataSet> getDataSets() {
        return dataSets;
    }
}
