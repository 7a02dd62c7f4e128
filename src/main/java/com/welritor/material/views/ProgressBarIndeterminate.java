/*
 * Draws a track across the full width and, over it, a segment a third as wide that sweeps left to
 * right once every 1500 ms. The position comes from the uptime clock, and the view redraws every
 * frame while visible.
 */
package com.welritor.material.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * An indeterminate material line: a segment that runs along the bar, in the colour given by
 * setBackgroundColor over a faint track of the same colour.
 */
public class ProgressBarIndeterminate extends View {
    private static final long CYCLE = 1500L;
    private final Paint paint = new Paint();
    private final Paint trackPaint = new Paint();

    public ProgressBarIndeterminate(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xff1e88e5);
    }

    @Override
    public void setBackgroundColor(int color) {
        paint.setColor(color);
        trackPaint.setColor((color & 0x00ffffff) | 0x40000000);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        canvas.drawRect(0, 0, width, getHeight(), trackPaint);
        // The phase runs from 0 up to just under 1 in each cycle.
        float phase = (SystemClock.uptimeMillis() % CYCLE) / (float) CYCLE;
        float segment = width / 3f;
        // The segment starts fully off the left edge and ends fully off the right. At phase 0,
        // left is -width/3; near phase 1 it reaches width. With width 300 and phase 0.5, the
        // segment covers 100 to 200.
        float left = -segment + phase * (width + segment);
        canvas.drawRect(left, 0, left + segment, getHeight(), paint);
        // A hidden view stops posting frames, which ends the animation loop.
        if (getVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }
}
