/*
 * Builds a vertical card made of a large green title band and, below it, a TextSettingsCell row
 * with a label and a value. All three constructors share initViews, so the layout is the same
 * however the cell is created. setTitleAndValue is the single entry point for content: it puts the
 * title in the band and passes the label and value on to the row.
 */
package com.welritor.health.pharmacy.client.ui.multitype.cell;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.cells.TextSettingsCell;
import com.welritor.health.pharmacy.client.R;

public class TreatmentCell extends LinearLayout {
    private TextView titleView;
    private TextSettingsCell valueCell;

    public TreatmentCell(Context context) {
        super(context);
        initViews(context);
    }

    public TreatmentCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public TreatmentCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        setOrientation(VERTICAL);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
        titleView.setTextColor(getResources().getColor(R.color.md_light_green_800));
        titleView.setBackgroundResource(R.drawable.background_radius_green);
        // The title is capped at two lines with an ending ellipsis and is centred vertically
        // within a band added with a fixed height of 80.
        titleView.setMaxLines(2);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        titleView.setPadding(AndroidUtilities.dp(16), 0, AndroidUtilities.dp(16), 0);
        addView(titleView, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, 80));

        // The label and value are both set to size 20, and the value uses the same green color
        // resource as the title.
        valueCell = new TextSettingsCell(context);
        valueCell.setTextSize(20);
        valueCell.setTextColor(getResources().getColor(R.color.body_text_3));
        valueCell.setValueTextSize(20);
        valueCell.setValueTextColor(getResources().getColor(R.color.md_light_green_800));

        valueCell.setBackgroundResource(R.drawable.bottom_radius_background);
        addView(valueCell, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * The false flag is passed unchanged to TextSettingsCell.setTextAndValue.
     */
    public void setTitleAndValue(String title, String text, String value) {
        titleView.setText(title);
        valueCell.setTextAndValue(text, value, false);
    }

}
