/*
 * Dashboard tile with a single-line title above a value of up to two lines, both centered
 * horizontally and ellipsized at the end.
 */
package com.welritor.health.pharmacy.client.ui.cells;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.health.pharmacy.client.R;

public class DashboardCell extends LinearLayout {

    /**
     * Only the XML inflation constructors exist, so the cell is created from layouts or with an
     * explicit AttributeSet.
     */
    public DashboardCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public DashboardCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private TextView titleText;
    private TextView subtitleText;

    /**
     * Both views are built in the constructor, so this can be called at any time after
     * construction.
     */
    public void setValue(String title, String value) {
        titleText.setText(title);
        subtitleText.setText(value);
    }

    private void initViews(Context context) {
        setOrientation(LinearLayout.VERTICAL);

        titleText = new TextView(context);
        // The title is kept to one line, while the value below may wrap to two lines before it is
        // ellipsized.
        titleText.setSingleLine();
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleText.setTextColor(0xFF212121);
        titleText.setGravity(Gravity.CENTER_HORIZONTAL);

        addView(titleText, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT,
                16, 16, 16, 8));

        subtitleText = new TextView(context);
        subtitleText.setMaxLines(2);
        subtitleText.setEllipsize(TextUtils.TruncateAt.END);
        subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        // The value is 18dp in an amber resource color, while the title is 16dp in near-black.
        subtitleText.setTextColor(getResources().getColor(R.color.md_amber_600));
        subtitleText.setGravity(Gravity.CENTER_HORIZONTAL);

        addView(subtitleText, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT,
                16, 0, 16, 16));
    }

}
