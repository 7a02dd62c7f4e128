/*
 * A FrameLayout subclass that adds no children or behaviour; both constructors only pass their
 * arguments on to FrameLayout.
 */
package com.welritor.health.pharmacy.client.ui.multitype.cell;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class HomeUserCell extends FrameLayout {
    public HomeUserCell(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeUserCell(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
