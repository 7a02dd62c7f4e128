package com.welritor.android.ui.Components;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The FrameLayout the cells are built on.
 */
public class FrameLayoutFixed extends FrameLayout {

    public FrameLayoutFixed(Context context) {
        super(context);
    }
}
