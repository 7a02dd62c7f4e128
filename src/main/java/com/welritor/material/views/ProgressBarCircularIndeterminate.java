/*
 * Draws an endless spinner without an animator. Each onDraw derives the arc from the uptime clock
 * and posts the next frame while the view is visible. The colour lives in the paint, not the
 * background.
 */
package com.welritor.material.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * An indeterminate material spinner: an arc that turns and grows and shrinks, drawn in the colour
 * given by setBackgroundColor (the view itself stays transparent).
 */
public class ProgressBarCircularIndeterminate extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public ProgressBarCircularIndeterminate(Context context) {
        this(context, null);
    }

    public ProgressBarCircularIndeterminate(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(0xff1e88e5);
    }

    @Override
    public void setBackgroundColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        // The stroke is a tenth of the shorter side, but at least 2 px: a 48 px square gives 4.8.
        float stroke = Math.max(2f, size / 10f);
        paint.setStrokeWidth(stroke);
        // The oval is centred and inset by one stroke on each side, so the thick line stays inside
        // the view.
        float left = (getWidth() - size) / 2f + stroke;
        float top = (getHeight() - size) / 2f + stroke;
        oval.set(left, top, left + size - 2 * stroke, top + size - 2 * stroke);
        long time = SystemClock.uptimeMillis();
        // The arc makes one full turn every 1333 ms: at 666 ms the start is about 180 degrees.
        float start = (time % 1333L) * 360f / 1333f;
        // The sweep swings between 30 and 270 degrees. It repeats about every 3.14 s, since |sin|
        // has a period of pi seconds.
        float sweep = 30f + 240f * (float) Math.abs(Math.sin(time / 1000.0));
        canvas.drawArc(oval, start, sweep, false, paint);
        // A hidden view stops requesting frames, and the loop resumes only with the next draw.
        if (getVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }
}
