/*
 * Stand-in for the MPAndroidChart x axis (a renderer): keeps its settings only.
 */
package com.github.mikephil.charting.components;

public class XAxis {

    public enum XAxisPosition { TOP, BOTTOM }

    private XAxisPosition position = XAxisPosition.TOP;
    private boolean drawGridLines = true;
    private int spaceBetweenLabels;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public void setSpaceBetweenLabels(int space) {
        spaceBetweenLabels = space;
    }

    public void setDrawGridLines(boolean draw) {
        drawGridLines = draw;
    }
}
