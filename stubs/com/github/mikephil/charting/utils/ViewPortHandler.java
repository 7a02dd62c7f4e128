/*
 * Stand-in for MPAndroidChart 2.x (not served): the chart's drawing area as a value formatter sees it
 * (a type only: nothing here sets a formatter).
 */
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
