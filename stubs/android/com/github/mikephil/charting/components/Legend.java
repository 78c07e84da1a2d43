/*
 * Stand-in for the MPAndroidChart legend (a renderer): keeps its settings only.
 */
package com.github.mikephil.charting.components;

public class Legend {

    public enum LegendForm { SQUARE, CIRCLE, LINE }

    private LegendForm form = LegendForm.SQUARE;
    private float formSize;
    private int textColor;

    public void setForm(LegendForm form) {
        this.form = form;
    }

    public void setFormSize(float size) {
        formSize = size;
    }

    public void setTextColor(int color) {
        textColor = color;
    }
}
