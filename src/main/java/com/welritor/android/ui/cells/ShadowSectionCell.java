/*
 * Paints a fixed-height grey gap with a one-pixel line along the top and bottom edges. All
 * instances draw with one shared Paint.
 */
package com.welritor.android.ui.cells;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.welritor.android.AndroidUtilities;

/**
 * A 12dp grey gap between two sections of a list, with a thin line on each edge.
 */
public class ShadowSectionCell extends View {

    /**
     * Static, so every cell uses the same Paint; the first constructor call creates it and later
     * calls reuse it.
     */
    private static Paint linePaint;

    public ShadowSectionCell(Context context) {
        super(context);
        if (linePaint == null) {
            linePaint = new Paint();
            linePaint.setColor(0xffd9d9d9);
            linePaint.setStrokeWidth(1);
        }
        setBackgroundColor(0xfff0f0f0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(12), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawLine(0, 0, getWidth(), 0, linePaint);
        // getHeight() - 1 is the last pixel row. A line at getHeight() would fall outside the view
        // and not be seen.
        canvas.drawLine(0, getHeight() - 1, getWidth(), getHeight() - 1, linePaint);
    }
}
