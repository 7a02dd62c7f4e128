/*
 * Section header row with a title that fills the width and an optional action text at the end,
 * which appears only while it has text.
 */
package com.welritor.health.pharmacy.client.ui.cells;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.health.pharmacy.client.R;

public class HeadCell extends LinearLayout {

    public HeadCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public HeadCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private TextView titleText;
    private TextView actionText;

    private void initViews(Context context) {
        setOrientation(LinearLayout.HORIZONTAL);

        titleText = new TextView(context);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleText.setTextColor(0xFF212121);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setSingleLine();
        titleText.setMaxLines(1);
        // Weight 1 lets the title take whatever width the action text leaves, and ellipsize there
        // instead of pushing the action off the row.
        addView(titleText, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT, 1.0f, Gravity.START | Gravity.CENTER_VERTICAL, 16, 8, 16, 8));

        actionText = new TextView(context);
        actionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        actionText.setTextColor(getResources().getColor(R.color.text_primary));
        actionText.setEllipsize(TextUtils.TruncateAt.END);
        actionText.setSingleLine();
        actionText.setMaxLines(1);
        // Hidden until setActionText receives non-empty text, so an unused action takes no space.
        actionText.setVisibility(View.GONE);
        addView(actionText, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.MATCH_PARENT, Gravity.START | Gravity.CENTER_VERTICAL, 0, 8, 16, 8));
    }

    public void setText(CharSequence text) {
        titleText.setText(text);
    }

    /**
     * Only the title's color changes; the action text keeps its resource color.
     */
    public void setTextColor(int textColor) {
        titleText.setTextColor(textColor);
    }

    public void setActionText(CharSequence text) {
        actionText.setText(text);
        // Null or empty text hides the view again with GONE, so the title regains the full width.
        actionText.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    /**
     * The size is taken in dip, the same unit as the initial 16.
     */
    public void setTextSize(int textSize) {
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
    }
}
