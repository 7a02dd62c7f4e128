/*
 * Stand-in for MPAndroidChart 2.x (not served): a y axis and how many labels it shows.
 */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    private int labelCount = 6;

    /** force (exactly count labels) is taken as given: labels are always evenly spaced here. */
    public void setLabelCount(int count, boolean force) {
        labelCount = Math.max(2, count);
    }

    public int getLabelCount() {
        return labelCount;
    }
}
