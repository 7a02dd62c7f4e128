/*
 * Builds a two-column menu grid from a list of MenuEntity items. bindData replaces all children
 * with one MenuCell per item and tags each with its item id, so one click path can report the id
 * to the MenuCellListener. onMeasure and onLayout replace LinearLayout's own arrangement. Each
 * child gets half the width and MenuCell.DEFAULT_SIZE of height, placed left then right, row by
 * row. The total height is rows × cell height. A bottom divider is drawn after
 * setNeedDivider(true).
 */
package com.welritor.erp.library.ui.cells;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.erp.library.R;

import java.util.List;

public class MenuListCell extends LinearLayout {

    public static class MenuEntity {
        public final int id;
        public final int iconResId;
        public final String name;

        public MenuEntity(int id, int iconResId, String name) {
            this.id = id;
            this.iconResId = iconResId;
            this.name = name;
        }
    }

    public interface MenuCellListener {
        /**
         * Receives the id of the tapped item, read back from the cell's tag.
         */
        void onClick(int id);
    }

    private static Paint linePaint;

    private boolean showDivider;

    private static final int cellHeight = MenuCell.DEFAULT_SIZE;

    private MenuCellListener listener;

    public MenuListCell(Context context) {
        super(context);

        if (linePaint == null) {
            linePaint = new Paint();
            linePaint.setColor(0xffd9d9d9);
            linePaint.setStrokeWidth(1);
        }
    }

    public void setNeedDivider(boolean needDivider) {
        showDivider = needDivider;
        setWillNotDraw(!showDivider);
        requestLayout();
    }

    public void bindData(List<MenuEntity> items) {
        // Old cells are removed first, so rebinding never accumulates children; a null list leaves
        // the grid empty and 0 tall.
        removeAllViews();
        if (items != null) {
            for (MenuEntity item : items) {
                MenuCell cell = new MenuCell(getContext());
                addView(cell, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, cellHeight));
                cell.setValue(item.iconResId, item.name);
                // The id is stored as the tag and read back in the click handler below, which is
                // how a single listener knows which item was tapped.
                cell.setTag(item.id);
                cell.setClickable(true);
                cell.setBackgroundResource(R.drawable.list_selector);
                cell.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no listener set, clicks are ignored.
                        if (listener != null) {
                            int id = Integer.parseInt(v.getTag().toString());
                            listener.onClick(id);
                        }
                    }
                });
            }
        }
        requestLayout();
    }

    public void setMenuCellListener(MenuCellListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (showDivider) {
            canvas.drawLine(0, getHeight() - 1, getWidth(), getHeight() - 1, linePaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int numOfChildren = getChildCount();
        // two cells per row
        int height = (int) (cellHeight * Math.ceil(numOfChildren / 2.0));

        for (int i = 0; i < numOfChildren; i++) {
            View child = getChildAt(i);
            // Every child is measured at exactly half the width, rounded down, and exactly one
            // cell height, whatever its layout params say.
            int widthSpec = MeasureSpec.makeMeasureSpec(widthSize / 2, MeasureSpec.EXACTLY);
            int heightSpec = MeasureSpec.makeMeasureSpec(MenuCell.DEFAULT_SIZE, MeasureSpec.EXACTLY);
            measureChild(child, widthSpec, heightSpec);
        }
        setMeasuredDimension(widthSize, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // LinearLayout positions the children first; the loop below then moves each child to its
        // grid slot.
        super.onLayout(changed, l, t, r, b);
        int width = getMeasuredWidth();
        int half = (int) (((float) (width) / 2));
        int numOfChildren = getChildCount();
        for (int i = 0; i < numOfChildren; i++) {

            View child = getChildAt(i);
            // Even indices go in the left half and odd ones in the right. With an odd width the
            // right cell ends at width and gets the extra pixel. For example, i = 3 is placed
            // right, in row 1, from cellHeight to 2 × cellHeight.
            int l2 = (i % 2) == 0 ? 0 : half;
            int r2 = (i % 2) == 0 ? half : width;
            int t2 = (i / 2) * cellHeight;
            int b2 = t2 + cellHeight;
            child.layout(l2, t2, r2, b2);
        }
    }
}
