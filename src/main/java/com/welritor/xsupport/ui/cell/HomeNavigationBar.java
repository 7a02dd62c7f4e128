/*
 * Horizontal bar that can draw a one-pixel line along its top edge. setNeedDivider turns the
 * view's drawing on or off through setWillNotDraw. onDraw does not check needDivider itself and
 * draws the line whenever it runs.
 */
package com.welritor.xsupport.ui.cell;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class HomeNavigationBar extends LinearLayout {

    private Context context;
    private ItemClickDelegate delegate;

    private int selectedIndex = -1;

    private boolean needDivider = false;

    private final Paint dividerPaint = new Paint();

    public HomeNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HomeNavigationBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        setOrientation(LinearLayout.HORIZONTAL);
    }

    public void setOnItemClickDelegate(ItemClickDelegate clickDelegate) {
        this.delegate = clickDelegate;
    }

    public void setNeedDivider(boolean need) {
        needDivider = need;
        // Clearing will-not-draw when a divider is wanted is what lets onDraw run.
        setWillNotDraw(!needDivider);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        dividerPaint.setColor(0xffd9d9d9);
        dividerPaint.setStrokeWidth(1);
        dividerPaint.setStyle(Paint.Style.STROKE);
        // Draws at y = 0 across the full canvas width with a one-pixel stroke.
        canvas.drawLine(0, 0, canvas.getWidth(), 0, dividerPaint);
    }

    public interface ItemClickDelegate {
    }

}
