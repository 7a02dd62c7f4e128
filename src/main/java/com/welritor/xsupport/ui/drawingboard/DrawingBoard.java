/*
 * Lets the user draw freehand: each move extends a quadratic path that is painted into an
 * offscreen bitmap, which onDraw simply blits. On finger lift the path is copied into a Stroke,
 * added to a capped history and reset. lastX and lastY carry the previous touch point between
 * events.
 */
package com.welritor.xsupport.ui.drawingboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.welritor.android.AndroidUtilities;
import com.welritor.xsupport.ui.drawingboard.model.Stroke;

import java.util.ArrayList;
import java.util.List;

public class DrawingBoard extends View {

    /**
     * Committed strokes, oldest at index 0.
     */
    private List<Stroke> strokes = new ArrayList<>();
    private List<Stroke> redoStrokes = new ArrayList<>();

    /**
     * Both stay null until the first ACTION_MOVE, so onDraw draws nothing before then.
     */
    private Canvas canvas;
    private Bitmap bitmap;

    private Paint paint;
    private Path path;

    private float lastX;
    private float lastY;

    public DrawingBoard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint(context);
    }

    public DrawingBoard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initPaint(Context context) {
        paint = new Paint();
        paint.setColor(0xFF212121);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeWidth(AndroidUtilities.dp(5.0f));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);

        path = new Path();
    }

    private void initBitmap() {
        // Sized from the current view size, so layout must have given a nonzero width and height
        // or createBitmap throws.
        bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        // Midpoint between the previous and current point, used as the curve control point
        float cx = (lastX + x) / 2;
        float cy = (lastY + y) / 2;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.path.moveTo(x, y);

                this.lastX = x;
                this.lastY = y;
                break;

            case MotionEvent.ACTION_MOVE:
                // From last point (10,20) to (30,40) the control point is (20,30); the path's full
                // shape since ACTION_DOWN is then redrawn onto the bitmap, not just the new
                // segment.
                this.path.quadTo(cx, cy, x, y);

                if (this.canvas == null || this.bitmap == null) {
                    initBitmap();
                }
                this.canvas.drawPath(this.path, this.paint);

                invalidate();

                this.lastX = x;
                this.lastY = y;
                break;

            case MotionEvent.ACTION_UP:
                // Stroke copies the path, so committing before reset keeps the shape; a tap with
                // no move commits a path holding only its moveTo.
                commitStroke();
                this.path.reset();
                break;

            default:
                break;
        }

        // Consuming every event, ACTION_DOWN included, keeps the rest of the gesture coming to
        // this view.
        return true;
    }

    private void commitStroke() {
        Stroke stroke = new Stroke(this.paint, this.path);

        // Keep at most 20 strokes, dropping the oldest
        if (strokes.size() >= 20) {
            strokes.remove(0);
        }

        strokes.add(stroke);
    }

}
