/*
 * Shows a ProgressBar centred in a fixed 54dp row. It takes no input after construction.
 */
package com.welritor.android.ui.cells;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.LayoutHelper;

/**
 * A 54dp row with a spinning progress indicator in the middle.
 */
public class LoadingCell extends FrameLayout {

    public LoadingCell(Context context) {
        super(context);
        ProgressBar progressBar = new ProgressBar(context);
        // The spinner is 32 by 32 and centred both ways in the row.
        addView(progressBar, LayoutHelper.createFrame(32, 32, Gravity.CENTER));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is replaced, so the row is always 54dp.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(54), MeasureSpec.EXACTLY));
    }
}
