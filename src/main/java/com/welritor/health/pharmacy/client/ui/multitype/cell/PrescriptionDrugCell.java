/*
 * Stacks a title above a nested vertical group that holds a subtitle over a detail line, each a
 * plain TextView. All three constructors build the same tree through initViews. setTexts writes
 * the three texts at once, and setValue routes through it with empty strings.
 */
package com.welritor.health.pharmacy.client.ui.multitype.cell;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.health.pharmacy.client.ui.multitype.model.PrescriptionDrugItem;

public class PrescriptionDrugCell extends LinearLayout {
    private TextView titleView;
    private TextView subtitleView;
    private TextView detailView;

    public PrescriptionDrugCell(Context context) {
        super(context);
        initViews(context);
    }

    public PrescriptionDrugCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public PrescriptionDrugCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Each constructor calls this exactly once, so every way of creating the cell yields the same
     * view tree.
     */
    private void initViews(Context context) {
        setOrientation(VERTICAL);
        titleView = new TextView(context);
        addView(titleView, LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        LinearLayout tableView = new LinearLayout(context);
        tableView.setOrientation(VERTICAL);
        addView(tableView, LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        subtitleView = new TextView(context);
        tableView.addView(subtitleView, LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        detailView = new TextView(context);
        tableView.addView(detailView, LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0, 0, 0));
    }

    /**
     * Blanks the title, subtitle and detail by passing three empty strings to setTexts.
     */
    public void setValue(PrescriptionDrugItem item) {

        setTexts("", "", "");
    }

    /**
     * The arguments map top to bottom: title, then subtitle, then detail.
     */
    public void setTexts(String title, String subtitle, String desc) {

        titleView.setText(title);
        subtitleView.setText(subtitle);
        detailView.setText(desc);
    }

}
