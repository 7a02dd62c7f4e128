/*
 * Draws a 1-pixel rule in a fixed light gray. onMeasure keeps the parent's width constraint but
 * replaces the height spec with exactly one pixel, so any height given in layout params or XML is
 * ignored.
 */
package com.welritor.libtim.ui.cell;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class Divider extends View {
    public Divider(Context context) {
        super(context);
        init(context);
    }

    public Divider(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public Divider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setBackgroundColor(0xffd9d9d9);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(1,MeasureSpec.EXACTLY));
    }
}
