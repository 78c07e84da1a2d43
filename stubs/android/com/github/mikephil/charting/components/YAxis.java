/*
 * Stand-in for the MPAndroidChart y axis (a renderer): keeps its settings only.
 */
package com.github.mikephil.charting.components;

public class YAxis {

    private boolean drawGridLines = true;
    private boolean enabled = true;

    public void setDrawGridLines(boolean draw) {
        drawGridLines = draw;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
