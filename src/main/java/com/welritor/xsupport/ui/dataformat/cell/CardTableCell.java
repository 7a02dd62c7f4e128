/*
 * Renders a ColumnItem as a single horizontal row of text columns on a white background. setValues
 * clears old children, adds one TextView per column pair through addCellView, then picks a
 * background drawable and divider flag from item.position. START and CENTER show the bottom
 * divider, while END and SINGLE hide it. onDraw paints that divider as a one-pixel line while the
 * flag is set.
 */
package com.welritor.xsupport.ui.dataformat.cell;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.xsupport.AppResources;
import com.welritor.xsupport.ui.dataformat.item.ColumnItem;

import java.util.List;

public class CardTableCell extends LinearLayout {
    private final Paint dividerPaint = new Paint();
    private boolean showDivider;

    public CardTableCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CardTableCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Clearing this flag lets the LinearLayout run onDraw, which the divider depends on.
        setWillNotDraw(false);
        setOrientation(HORIZONTAL);
        setPadding(0, 0, AndroidUtilities.dp(10), 0);
        setBackgroundColor(Color.WHITE);
    }

    public void setValues(ColumnItem item) {
        // Old columns are dropped first so a reused cell shows only the new item's columns. Null
        // or empty columns leave the row blank.
        this.removeAllViews();
        List<Pair<CharSequence, Float>> dataCell = item.columns;
        if (dataCell != null && dataCell.size() > 0) {
            for (Pair<CharSequence, Float> cellPair : dataCell) {
                addCellView(cellPair);
            }
        }
        switch (item.position) {
            case START:
                setBackgroundResource(AppResources.Drawables.list_selector_white_radius_top);
                setNeedDivider(true);
                break;
            case END:
                setBackgroundResource(AppResources.Drawables.list_selector_white_radius_bottom);
                setNeedDivider(false);
                break;
            case CENTER:
                setBackgroundResource(AppResources.Drawables.list_selector_white);
                setNeedDivider(true);
                break;
            case SINGLE:
                setBackgroundResource(AppResources.Drawables.list_selector_white_radius);
                setNeedDivider(false);
                break;
        }

    }

    /**
     * Weight 0 sizes the column to its text. A non-zero weight starts the column at zero width and
     * gives it a share of the leftover space, so three columns weighted 1, 1 and 2 get a quarter,
     * a quarter and a half. Each column also gets its own left padding of dp(10).
     */
    private void addCellView(Pair<CharSequence, Float> pair) {
        TextView textView = new TextView(getContext());
        textView.setSingleLine();
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextSize(15);
        textView.setTextColor(0xFF333333);
        textView.setText(pair.first);
        float weight = pair.second;
        LayoutParams layoutParams;
        if (weight == 0) {
            layoutParams = LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL, 0, 10, 0, 10);
        } else {
            layoutParams = LayoutHelper.createLinear(0, LayoutHelper.WRAP_CONTENT, weight, Gravity.START | Gravity.CENTER_VERTICAL, 0, 10, 0, 10);
        }
        textView.setPadding(AndroidUtilities.dp(10), 0, 0, 0);
        addView(textView, layoutParams);
    }

    public void setNeedDivider(boolean showDivider) {
        this.showDivider = showDivider;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showDivider) {
            dividerPaint.setStrokeWidth(1);
            dividerPaint.setColor(0xFFD9D9D9);
            // The line sits at height - 1 so it stays inside the view's bounds.
            canvas.drawLine(0, getHeight() - 1, getWidth(), getHeight() - 1, dividerPaint);
        }
    }

}
