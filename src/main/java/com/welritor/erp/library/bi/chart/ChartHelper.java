/*
 * Holds a fixed palette of opaque ARGB colours and hands it out as a list.
 */
package com.welritor.erp.library.bi.chart;

import java.util.ArrayList;
import java.util.List;

/**
 * The colours of chart series and slices, in order.
 */
public class ChartHelper {
    private static final int[] COLORS = {
            0xff2196f3, 0xfff44336, 0xff4caf50, 0xffff9800, 0xff9c27b0, 0xff00bcd4,
            0xffffeb3b, 0xff795548, 0xffe91e63, 0xff3f51b5, 0xff8bc34a, 0xff607d8b,
            0xffff5722, 0xff009688, 0xffcddc39, 0xff673ab7};

    /**
     * Builds a new list on each call, so a caller can change its copy without touching the
     * palette.
     */
    public static List<Integer> createColors() {
        List<Integer> colors = new ArrayList<>();
        for (int color : COLORS) {
            colors.add(color);
        }
        return colors;
    }
}
