/*
 * Shows a 32dp spinning ProgressBar near the top centre of a frame drawn with the refresh_border
 * background; RefreshToast uses it as its toast view.
 */
package com.welritor.xsupport.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.xsupport.AppResources;

public class RefreshCell extends FrameLayout {

    private ProgressBar progressBar;

    public RefreshCell(Context context) {
        super(context);
        initView(context);
    }

    public RefreshCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RefreshCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Each of the three constructors calls this, so the border and spinner are the same however
     * the view is created.
     */
    private void initView(Context context) {
        setBackgroundResource(AppResources.Drawables.refresh_border);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyle);
        addView(progressBar, LayoutHelper.createFrame(32, 32, Gravity.TOP | Gravity.CENTER, 8, 8, 8, 8));
    }
}
