/*
 * Stand-in for the MPAndroidChart bar entry (a renderer's data): a value at an x index.
 */
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {

    public BarEntry(float val, int xIndex) {
        super(val, xIndex);
    }
}
