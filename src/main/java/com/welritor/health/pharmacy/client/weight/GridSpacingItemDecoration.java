/*
 * Adds spacing around RecyclerView grid items so that the outer edges get the full spacing and
 * neighbouring items split it half and half. All the work happens in getItemOffsets, and only when
 * the layout manager is a GridLayoutManager; with any other layout manager, outRect is left as it
 * was passed in. The constructors all end in the three-argument form, which stores the spacings
 * and color and builds the paint.
 */
package com.welritor.health.pharmacy.client.weight;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView的Item间距类
 */

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int horizontalSpacing;
    private int verticalSpacing;
    private int color;
    private Paint paint;
    private int strokeWidth;

    /**
     * Defaults to 1 pixel of spacing each way and color 0.
     */
    public GridSpacingItemDecoration() {
        this(1);
    }

    public GridSpacingItemDecoration(int spacing) {
        this(spacing, spacing, 0);
    }

    public GridSpacingItemDecoration(int horizontalSpacing, int verticalSpacing) {
        this(horizontalSpacing, verticalSpacing, 0);
    }

    public GridSpacingItemDecoration(int horizontalSpacing, int verticalSpacing, int color) {
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
        this.color = color;
        initPaint();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(strokeWidth);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

        // Half of each spacing goes on each inner side, so two neighbours together leave the full
        // gap. Integer division drops the remainder: a spacing of 5 gives 2 per side and an inner
        // gap of 4.
        int left = horizontalSpacing / 2;
        int top = verticalSpacing / 2;
        int right = horizontalSpacing / 2;
        int bottom = verticalSpacing / 2;

        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            int column = gridLayoutManager.getSpanCount();
            int position = parent.getChildAdapterPosition(view);
            // Items in the first row get the full verticalSpacing on top, and every row gets half
            // on the bottom. pos is the column, taken as position modulo the span count. With 3
            // columns and spacing 10, position 4 is in column 1 of row two and gets (5,5,5,5);
            // position 0 gets (10,10,5,5); position 2 gets (5,10,10,5).
            boolean isTop = position < column;
            int pos = position % column;
            if (isTop) {
                // With a single column, pos is always 0, so this branch runs and the right side
                // gets only half the spacing.
                if (pos == 0)//第一列
                {
                    outRect.set(horizontalSpacing, verticalSpacing, right, bottom);
                } else if (pos == column - 1)//最后一列
                {
                    outRect.set(left, verticalSpacing, horizontalSpacing, bottom);
                } else if (pos > 0)//中间列
                {
                    outRect.set(left, verticalSpacing, right, bottom);
                }
            } else {
                if (pos == 0)//第一列
                {
                    outRect.set(horizontalSpacing, top, right, bottom);
                } else if (pos == column - 1)//最后一列
                {
                    outRect.set(left, top, horizontalSpacing, bottom);
                } else if (pos > 0)//中间列
                {
                    outRect.set(left, top, right, bottom);
                }
            }
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }
}
