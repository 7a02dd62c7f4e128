/*
 * A vertical cell with two stacked single-line TextViews, a title above a value. Both are 13 sp,
 * dark grey and ellipsized at the end, and both are created once in init from either constructor.
 */
package com.welritor.xsupport.ui.dataformat.cell;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.ui.Components.LayoutHelper;

public class CardBillItemCell extends LinearLayout {

    private TextView titleView;
    private TextView valueView;


    public CardBillItemCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CardBillItemCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Vertical orientation places the value directly under the title.
        setOrientation(LinearLayout.VERTICAL);
        {
            titleView = new TextView(context);
            titleView.setTextSize(13);
            titleView.setMaxLines(1);
            titleView.setSingleLine();
            titleView.setTextColor(0xFF333333);
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            addView(titleView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 10, 10, 10, 10));
        }
        {
            valueView = new TextView(context);
            valueView.setTextSize(13);
            valueView.setMaxLines(1);
            valueView.setSingleLine();
            valueView.setTextColor(0xFF333333);
            valueView.setEllipsize(TextUtils.TruncateAt.END);
            // Same styling as the title; only the second spacing argument passed to createLinear
            // is 0 instead of 10.
            addView(valueView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 10, 0, 10, 10));
        }
    }

}
