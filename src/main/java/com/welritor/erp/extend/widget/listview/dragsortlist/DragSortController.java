/*
 * Implements FloatViewManager by drawing the on-screen row into a new bitmap over a solid colour,
 * for the list it was built with.
 */
package com.welritor.erp.extend.widget.listview.dragsortlist;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

/**
 * Makes the dragged row's picture for a DragSortListView: the row drawn on the chosen background
 * colour.
 */
public class DragSortController implements DragSortListView.FloatViewManager {
    private final DragSortListView listView;
    private int backgroundColor = Color.BLACK;

    public DragSortController(DragSortListView listView) {
        this.listView = listView;
    }

    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
    }

    @Override
    public Bitmap onCreateFloatView(int position) {
        // Child indexes count from the first visible row, so the adapter position is shifted by
        // it.
        View row = listView.getChildAt(position - listView.getFirstVisiblePosition());
        // Null when the row is off screen or not yet measured; startDrag then refuses the drag.
        if (row == null || row.getWidth() == 0 || row.getHeight() == 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Filled first so transparent parts of the row show this colour.
        canvas.drawColor(backgroundColor);
        row.draw(canvas);
        return bitmap;
    }
}
