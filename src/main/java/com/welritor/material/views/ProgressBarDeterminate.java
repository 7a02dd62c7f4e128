/*
 * Draws a horizontal bar: first the whole width in a translucent track colour, then the filled
 * share from the left. Each setter stores its value and invalidates, so the fill is computed at
 * draw time from min, max and progress.
 */
package com.welritor.material.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A material progress line filled from min to max, in the colour given by setBackgroundColor over
 * a faint track of the same colour.
 */
public class ProgressBarDeterminate extends View {
    private final Paint paint = new Paint();
    private final Paint trackPaint = new Paint();
    private int min = 0;
    private int max = 100;
    private int progress = 0;

    public ProgressBarDeterminate(Context context) {
        this(context, null);
    }

    public ProgressBarDeterminate(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xff1e88e5);
    }

    @Override
    public void setBackgroundColor(int color) {
        paint.setColor(color);
        // Keeps the RGB of the colour and sets alpha to 0x40, about a quarter opaque, for the
        // track.
        trackPaint.setColor((color & 0x00ffffff) | 0x40000000);
        invalidate();
    }

    public void setMin(int min) {
        this.min = min;
        invalidate();
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    /**
     * Kept within min and max.
     */
    public void setProgress(int progress) {
        // Uses the current min and max: with 0..100, 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(min, Math.min(max, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        canvas.drawRect(0, 0, width, getHeight(), trackPaint);
        // When max is not above min nothing is filled, which avoids dividing by zero or a negative
        // span.
        if (max > min) {
            // For example, with width 200, min 0, max 100 and progress 25, filled is 50.
            float filled = width * (progress - min) / (float) (max - min);
            canvas.drawRect(0, 0, filled, getHeight(), paint);
        }
    }
}
