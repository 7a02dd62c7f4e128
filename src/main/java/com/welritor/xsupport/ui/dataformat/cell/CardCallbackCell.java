/*
 * An empty horizontal LinearLayout: both constructors only set its orientation through init and
 * add no child views.
 */
package com.welritor.xsupport.ui.dataformat.cell;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CardCallbackCell extends LinearLayout {

    public CardCallbackCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CardCallbackCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(LinearLayout.HORIZONTAL);
    }
}
