/*
 * Card tile that shows an icon beside a large value text, with a label centered below; setData
 * fills all three at once.
 */
package com.welritor.health.pharmacy.client.ui.cells;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.health.pharmacy.client.R;
import com.welritor.health.pharmacy.client.app.ClientApplication;

public class DashboardIconCell extends CardView {

    /**
     * All three standard view constructors run the same initViews, so the cell works when created
     * from code and when inflated from XML.
     */
    public DashboardIconCell(Context context) {
        super(context);
        initViews(context);
    }

    public DashboardIconCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public DashboardIconCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private ImageView iconView;
    private TextView valueText;
    private TextView labelText;

    /**
     * Builds a vertical, centered column that fills the card: a horizontal top row with the icon
     * and the value text, and the label underneath it.
     */
    private void initViews(Context context) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER);
        addView(linearLayout, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));

        LinearLayout layoutTop = new LinearLayout(context);
        layoutTop.setOrientation(LinearLayout.HORIZONTAL);
        layoutTop.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout.addView(layoutTop, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 0, 25, 0, 0));

        iconView = new ImageView(context);
        layoutTop.addView(iconView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT));

        valueText = new TextView(context);
        valueText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
        // The value text is 32dp, the largest in the tile, and is colored from the home_teal_01
        // resource. The label is 18dp and takes its color from the static
        // ClientApplication.labelColor, so changing one color does not change the other.
        valueText.setTextColor(this.getResources().getColor(R.color.home_teal_01));
        layoutTop.addView(valueText, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 15, 0, 0, 0));

        labelText = new TextView(context);
        labelText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        labelText.setTextColor(ClientApplication.labelColor);
        linearLayout.addView(labelText, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 0, 15, 0, 20));
    }

    /**
     * Argument order differs from display order: value is passed last but shown in the top row
     * next to the icon, while label is passed before it but shown below.
     */
    public void setData(int resId, String label, String value) {
        iconView.setImageResource(resId);
        labelText.setText(label);
        valueText.setText(value);
    }

}
