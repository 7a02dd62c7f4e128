/*
 * Lays out code tiles in a grid sized from the screen width. initView derives the column count
 * from the width, and setUpLayout appends one InventoryDeviceCodeCell per code, each with its
 * divider on and an equal share of the width inside the 16 dp side padding. Each tile draws its
 * own bottom and right border. When the group's divider flag is set, onDraw adds the outer top and
 * left lines to complete the boxes.
 */
package com.welritor.erp.library.ui.cells;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;
import android.widget.GridLayout;

import com.welritor.android.AndroidUtilities;

import java.util.ArrayList;

public class InventoryDeviceCodeGroupCell extends GridLayout {

    private int screenWidth;
    /**
     * Holds only the tile added most recently.
     */
    private InventoryDeviceCodeCell lastCell;
    private Paint linePaint;
    private boolean showDivider;
    private int columnCount;
    private int itemCount;

    public InventoryDeviceCodeGroupCell(Context context) {
        super(context);
        this.screenWidth = AndroidUtilities.displayMetrics.widthPixels;
        initView();
    }

    public InventoryDeviceCodeGroupCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.screenWidth = AndroidUtilities.displayMetrics.widthPixels;
        initView();
    }

    public InventoryDeviceCodeGroupCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.screenWidth = AndroidUtilities.displayMetrics.widthPixels;
        initView();
    }

    private void initView() {
        if (this.linePaint == null) {
            this.linePaint = new Paint();
            linePaint.setStrokeWidth(1);
            linePaint.setColor(0xffd9d9d9);
        }
        // Integer division: a 1080 px screen at density 3 gives 1080 / 168 = 6 columns.
        this.columnCount = screenWidth / AndroidUtilities.dp(56);
        setBackgroundColor(0xffffffff);
        setPadding(AndroidUtilities.dp(16), AndroidUtilities.dp(4), AndroidUtilities.dp(16), 0);
        setColumnCount(columnCount);
    }

    /**
     * Tiles are appended to existing children, so a second call adds more tiles rather than
     * replacing them. A null or empty list adds none but still applies the divider flag.
     */
    public void setUpLayout(Context context, ArrayList<String> codes, boolean driver) {
        if (codes != null && codes.size() > 0) {
            itemCount = codes.size();
        } else {
            itemCount = 0;
        }
        for (int i = 0; i < itemCount; i++) {
            lastCell = new InventoryDeviceCodeCell(context);
            // Every tile gets its divider on, whatever driver is, so the tiles always draw their
            // bottom and right edges.
            lastCell.setValue(codes.get(i), true);
            // Width is (screen width - 32 dp) / columns, the space left after both 16 dp paddings;
            // in the 1080 px example that is (1080 - 96) / 6 = 164 px.
            GridLayoutManager.LayoutParams layoutParams = new GridLayoutManager.LayoutParams((screenWidth - AndroidUtilities.dp(32)) / columnCount, GridLayout.LayoutParams.MATCH_PARENT);
            lastCell.setLayoutParams(layoutParams);
            addView(lastCell);
        }
        showDivider = driver;
        setWillNotDraw(!driver);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // One pixel inside the left and top padding, so the lines sit just outside the first
        // tiles.
        int left = AndroidUtilities.dp(16) - 1;
        int top = AndroidUtilities.dp(4) - 1;

        if (showDivider) {
            // The top line runs from left to width - left, which is symmetric with the right
            // padding.
            canvas.drawLine(left, top, getWidth() - left, top, linePaint);
            canvas.drawLine(left, top, left, getHeight() - 1, linePaint);
        }
    }
}
