/*
 * Formats the selected entry's value into the marker text each time the chart highlights a value.
 */
package com.welritor.erp.library.bi.components;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.welritor.erp.library.R;

import java.text.DecimalFormat;

/**
 * The bubble over a selected chart value: shows the value (in its layout's TextView
 * R.id.tvContent).
 */
public class MyMarkerView extends MarkerView {
    private final TextView contentView;
    /**
     * Groups thousands and keeps at most two decimals, so 1234.5 shows as "1,234.5" and 3.0 as
     * "3".
     */
    private final DecimalFormat format = new DecimalFormat("#,##0.##");

    public MyMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        // The super constructor inflates layoutResource, so that layout must hold R.id.tvContent
        // for refreshContent to have a view to write to.
        contentView = findViewById(R.id.tvContent);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        contentView.setText(format.format(e.getVal()));
    }
}
