/*
 * Stand-in for MPAndroidChart 2.x (not served): what an axis draws.
 */
package com.github.mikephil.charting.components;

public abstract class AxisBase {
    boolean drawGridLines = true;
    boolean drawAxisLine = true;

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public boolean isDrawAxisLineEnabled() {
        return drawAxisLine;
    }
}
