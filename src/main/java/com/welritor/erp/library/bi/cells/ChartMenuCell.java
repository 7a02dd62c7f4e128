/*
 * Shows one chart entry beneath a report group: a single-line title above two rows, each a small
 * dot followed by the X or Y axis column name. The views are built once in the constructor and
 * refilled by setValue, so a recycled cell only swaps its text and highlight state. Custom drawing
 * adds a marker bar and, when highlighted, a bottom divider.
 */
package com.welritor.erp.library.bi.cells;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.erp.library.config.ResourcesConfig;

public class ChartMenuCell extends LinearLayout {

    /**
     * These paints are static and are created by the first cell constructed, so every cell shares
     * them; the fill colour is read from ResourcesConfig only at that moment.
     */
    private static Paint fillPaint;
    private static Paint strokePaint;


    private TextView titleView;
    private TextView xView;
    private TextView yView;

    private boolean highlighted;

    public ChartMenuCell(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        if (fillPaint == null) {
            fillPaint = new Paint();
            fillPaint.setColor(ResourcesConfig.primaryColor);
            fillPaint.setStyle(Paint.Style.FILL);
        }
        if (strokePaint == null) {
            strokePaint = new Paint();
            strokePaint.setColor(0xffd9d9d9);
            strokePaint.setStrokeWidth(1);
        }

        setOrientation(VERTICAL);
        // The 84dp left indent leaves room for the marker bar that onDraw paints at 72–77dp,
        // leaving a 7dp gap before the text.
        setPadding(AndroidUtilities.dp(84), AndroidUtilities.dp(8), AndroidUtilities.dp(16), AndroidUtilities.dp(8));

        {
            titleView = new TextView(context);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            titleView.setMaxLines(1);
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            titleView.setSingleLine(true);
            titleView.setTextColor(0xff212121);
            titleView.setGravity(Gravity.LEFT);
            addView(titleView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
        }
        {
            LinearLayout xLayout = new LinearLayout(context);
            xLayout.setOrientation(HORIZONTAL);
            xLayout.setGravity(Gravity.CENTER_VERTICAL);
            xLayout.setPadding(0, AndroidUtilities.dp(4), 0, 0);
            addView(xLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
            {
                View dotView = new View(context);
                dotView.setBackgroundColor(0x8a000000);
                xLayout.addView(dotView, LayoutHelper.createLinear(10, 10));
            }
            {
                xView = new TextView(context);
                xView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                xView.setMaxLines(1);
                xView.setEllipsize(TextUtils.TruncateAt.END);
                xView.setSingleLine(true);
                xView.setTextColor(0x8a000000);
                xView.setGravity(Gravity.LEFT);
                xLayout.addView(xView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 8, 0, 0, 0));
            }
        }
        {

            LinearLayout yLayout = new LinearLayout(context);
            yLayout.setOrientation(HORIZONTAL);
            yLayout.setGravity(Gravity.CENTER_VERTICAL);
            addView(yLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
            {
                View dotView = new View(context);
                dotView.setBackgroundColor(0x8a000000);
                yLayout.addView(dotView, LayoutHelper.createLinear(10, 10));
            }
            {
                yView = new TextView(context);
                yView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                // The Y label may wrap to two lines, unlike the single-line title and X label.
                yView.setMaxLines(2);
                yView.setEllipsize(TextUtils.TruncateAt.END);
                yView.setTextColor(0x8a000000);
                yView.setGravity(Gravity.LEFT);
                yLayout.addView(yView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 8, 0, 0, 0));
            }
        }
    }

    public void setValue(String title, String xName, String yName, boolean highlighted) {
        titleView.setText(title);
        // The labels are prefixed, so a name "Month" shows as "X:Month", and a null name prints as
        // "X:null".
        xView.setText(String.format("X:%s", xName));
        yView.setText(String.format("Y:%s", yName));
        this.highlighted = highlighted;
        // When drawing is disabled, onDraw is skipped entirely, so an unhighlighted cell shows
        // neither the marker bar nor the divider.
        setWillNotDraw(!highlighted);
    }

    /**
     * Enables drawing without changing highlighted, which gives the marker bar but no divider; a
     * later setValue resets this.
     */
    public void drawTag() {
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The bar runs from 12dp below the top edge to 12dp above the bottom edge, so it follows
        // the cell's height.
        canvas.drawRect(AndroidUtilities.dp(72), AndroidUtilities.dp(12), AndroidUtilities.dp(77), getHeight() - AndroidUtilities.dp(12), fillPaint);
        if (highlighted) {
            canvas.drawLine(AndroidUtilities.dp(72), getHeight() - 1, getWidth() - AndroidUtilities.dp(17), getHeight() - 1, strokePaint);
        }
    }

}
