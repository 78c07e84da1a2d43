/*
 * Stand-in for the MPAndroidChart value formatter (a renderer's callback).
 */
package com.github.mikephil.charting.utils;

public interface ValueFormatter {

    String getFormattedValue(float value);
}
