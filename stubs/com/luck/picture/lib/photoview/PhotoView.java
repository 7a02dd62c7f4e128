/*
 * Stand-in for PictureSelector 2.2.x's PhotoView (not served): an ImageView the user can zoom with two
 * fingers (from the fitted size up to 4x, around the fingers) and pan while zoomed; taps still click.
 */
package com.luck.picture.lib.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class PhotoView extends ImageView {
    private static final float MAX_SCALE = 4f;
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private ScaleType baseScaleType;
    private float scale = 1f;
    private float lastX;
    private float lastY;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                if (baseScaleType == null) {
                    baseScaleType = getScaleType();
                    matrix.set(getImageMatrix());
                    setScaleType(ScaleType.MATRIX);
                    scale = 1f;
                }
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Zoom is held between the fitted size and 4x; the library defaults to a 3x
                // maximum and also zooms on double tap, which this stub lacks.
                float factor = Math.max(1f / scale, Math.min(MAX_SCALE / scale, detector.getScaleFactor()));
                scale *= factor;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    /** A new picture is shown fitted again. */
    @Override
    public void setImageDrawable(Drawable drawable) {
        if (baseScaleType != null) {
            setScaleType(baseScaleType);
            baseScaleType = null;
            scale = 1f;
        }
        super.setImageDrawable(drawable);
    }

    /** Taps still reach the click listener. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scaleDetector.isInProgress() && scale > 1f) {
                    // Pans without bounds, so the picture can be dragged out of the view; the
                    // library keeps its edges inside.
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    setImageMatrix(matrix);
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
        }
        return true;
    }
}
