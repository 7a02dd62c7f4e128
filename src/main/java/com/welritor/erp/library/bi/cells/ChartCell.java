/*
 * Base for a FrameLayout list cell that exposes the chart it holds through getChart, leaving
 * creation of the chart to subclasses.
 */
package com.welritor.erp.library.bi.cells;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.github.mikephil.charting.charts.Chart;

/**
 * A list cell holding one chart of type T.
 */
public abstract class ChartCell<T extends Chart> extends FrameLayout {

    public ChartCell(Context context) {
        super(context);
    }

    public ChartCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChartCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns the chart of type T that the subclass placed in this cell.
     */
    public abstract T getChart();
}
