/*
 * Draws a round button entirely in onDraw. The fill circle is shrunk by the ring width so the
 * progress ring fits inside the padded square, and the icon is drawn at its intrinsic size in the
 * centre. showProgress sets the flag and cancels any earlier animator first, so repeated calls
 * leave at most one running. In indeterminate mode it starts an endless one-second animator whose
 * updates store the angle and redraw. The animator is created only in showProgress, so
 * setIndeterminate changes the drawing at once but never starts or stops rotation. Detaching from
 * the window cancels the animator.
 */
package com.welritor.android.ui.widget.button;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A round button: a filled circle with an icon in the middle. While in progress a ring runs
 * around it: a turning arc when indeterminate, otherwise a full ring. The ring is ringWidth (a
 * fraction of the radius) wide.
 */
public class ProgressFabButton extends View {

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringRect = new RectF();
    private Drawable icon;
    /**
     * A fraction of the radius; 0.1 makes the ring a tenth of it.
     */
    private float ringWidth = 0.1f;
    private boolean indeterminate;
    private boolean progress;
    /**
     * Degrees from 0 to 360, written by the animator and read only when indeterminate.
     */
    private float angle;
    private ValueAnimator animator;

    public ProgressFabButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint.setColor(0xff3f51b5);
        ringPaint.setColor(0xff9fa8da);
        ringPaint.setStyle(Paint.Style.STROKE);
        setClickable(true);
    }

    public void setIcon(int resId) {
        icon = getResources().getDrawable(resId);
        invalidate();
    }

    public void setCircleColor(int color) {
        circlePaint.setColor(color);
        invalidate();
    }

    public void setProgressColor(int color) {
        ringPaint.setColor(color);
        invalidate();
    }

    public void setIndeterminate(boolean indeterminate) {
        this.indeterminate = indeterminate;
        invalidate();
    }

    public void setRingWidth(float ringWidth) {
        this.ringWidth = ringWidth;
        invalidate();
    }

    public boolean isProgress() {
        return progress;
    }

    public void showProgress(boolean show) {
        progress = show;
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        // A determinate ring needs no animator; it is drawn once as a static full circle.
        if (show && indeterminate) {
            animator = ValueAnimator.ofFloat(0, 360);
            animator.setDuration(1000);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The value is a Float because the animator was built with ofFloat.
                    angle = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.start();
        }
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The progress flag survives detaching, but the spin does not; showProgress must be called
        // again to restart it.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius comes from the smaller padded dimension, while the centre uses the full size.
        // For a 56px square with no padding, the radius is 28, the ring is 2.8 and the fill radius
        // is 25.2.
        float radius = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float ring = radius * ringWidth;
        canvas.drawCircle(cx, cy, radius - ring, circlePaint);
        if (progress) {
            ringPaint.setStrokeWidth(ring);
            // A stroke is centred on its path, so insetting by half the ring puts its outer edge
            // at the radius. Here 28 - 1.4 = 26.6, so the stroke spans 25.2 to 28 and meets the
            // fill exactly.
            float r = radius - ring / 2;
            ringRect.set(cx - r, cy - r, cx + r, cy + r);
            if (indeterminate) {
                // drawArc measures 0 degrees at three o'clock, so subtracting 90 starts the
                // 90-degree arc at twelve o'clock when angle is 0.
                canvas.drawArc(ringRect, angle - 90, 90, false, ringPaint);
            } else {
                canvas.drawArc(ringRect, 0, 360, false, ringPaint);
            }
        }
        if (icon != null) {
            int w = icon.getIntrinsicWidth();
            int h = icon.getIntrinsicHeight();
            // Centres the icon at its intrinsic size; the int casts truncate half-pixel edges for
            // odd sizes.
            icon.setBounds((int) (cx - w / 2f), (int) (cy - h / 2f), (int) (cx + w / 2f), (int) (cy + h / 2f));
            icon.draw(canvas);
        }
    }
}
