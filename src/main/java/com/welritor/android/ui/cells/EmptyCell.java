/*
 * Fills vertical space in a list with a blank view; its height is forced to cellHeight and its
 * width follows the parent.
 */
package com.welritor.android.ui.cells;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Blank space of a set height in pixels (8 until setHeight).
 */
public class EmptyCell extends FrameLayout {

    private int cellHeight = 8;

    public EmptyCell(Context context) {
        super(context);
    }

    public void setHeight(int height) {
        cellHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // EXACTLY imposes cellHeight whatever the parent asks for; for example, setHeight(0) gives
        // a zero-height view.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
    }
}
