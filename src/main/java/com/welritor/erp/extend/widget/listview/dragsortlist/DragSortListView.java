/*
 * Turns a long press into a drag that this list draws itself. The long-click listener calls
 * startDrag, which needs both listeners and a bitmap. While dragFrom holds a position, the list
 * intercepts and consumes every touch, moves the bitmap on each move, and on release clears the
 * drag and then reports drop. dispatchDraw paints the bitmap over the children.
 */
package com.welritor.erp.extend.widget.listview.dragsortlist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * A ListView whose rows can be reordered by dragging: a long press lifts the row (its picture,
 * made by the FloatViewManager, follows the finger) and releasing it over another row reports
 * drop(from, to) to the DropListener, which moves the data.
 */
public class DragSortListView extends ListView {

    public interface DropListener {
        void drop(int from, int to);
    }

    public interface FloatViewManager {
        /**
         * The picture that follows the finger while the row at position is dragged.
         */
        Bitmap onCreateFloatView(int position);
    }

    private DropListener dropListener;
    private FloatViewManager floatViewManager;
    private final Paint floatPaint = new Paint();

    /**
     * INVALID_POSITION means no drag is in progress.
     */
    private int dragFrom = INVALID_POSITION;
    private Bitmap floatBitmap;
    private int floatTop;
    private int touchOffsetY;
    /**
     * Kept up to date by both touch methods, since the long-click callback gets no touch
     * coordinates.
     */
    private int lastTouchY;

    public DragSortListView(Context context) {
        this(context, null);
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 200 of 255 makes the lifted row slightly see-through.
        floatPaint.setAlpha(200);
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return startDrag(position, view);
            }
        });
    }

    public void setDropListener(DropListener dropListener) {
        this.dropListener = dropListener;
    }

    public void setFloatViewManager(FloatViewManager floatViewManager) {
        this.floatViewManager = floatViewManager;
    }

    private boolean startDrag(int position, View view) {
        if (floatViewManager == null || dropListener == null) {
            return false;
        }
        floatBitmap = floatViewManager.onCreateFloatView(position);
        if (floatBitmap == null) {
            return false;
        }
        dragFrom = position;
        // Distance from the row's top to the finger, so the picture keeps the grab point under the
        // finger.
        touchOffsetY = lastTouchY - view.getTop();
        floatTop = view.getTop();
        invalidate();
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        lastTouchY = (int) ev.getY();
        // During a drag the events stay with this list instead of going to child views.
        return dragFrom != INVALID_POSITION || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        lastTouchY = (int) ev.getY();
        if (dragFrom == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Grabbed 20 px below the row top with the finger now at 300 puts the picture's
                // top at 280.
                floatTop = lastTouchY - touchOffsetY;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                int to = pointToPosition((int) ev.getX(), lastTouchY);
                if (to == INVALID_POSITION) {
                    // Off any row: above the list goes to the first visible position, anywhere
                    // else to the last visible one.
                    to = lastTouchY < 0 ? getFirstVisiblePosition() : getLastVisiblePosition();
                }
                // Saved before stopDrag resets dragFrom; the drag is cleared before the listener
                // runs.
                int from = dragFrom;
                stopDrag();
                if (to != INVALID_POSITION) {
                    dropListener.drop(from, to);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture ends the drag without reporting a drop.
                stopDrag();
                break;
        }
        return true;
    }

    private void stopDrag() {
        dragFrom = INVALID_POSITION;
        floatBitmap = null;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (floatBitmap != null) {
            // Drawn after the children so it sits on top, always at the left edge.
            canvas.drawBitmap(floatBitmap, 0, floatTop, floatPaint);
        }
    }
}
