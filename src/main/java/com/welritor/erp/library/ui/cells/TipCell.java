/*
 * Shows a block of hint text on a fixed background colour, with 16dp margins on all sides and 4dp
 * of extra space between lines. Callers can change the text size and colour after construction.
 */
package com.welritor.erp.library.ui.cells;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.LayoutHelper;

public class TipCell extends LinearLayout {

    private TextView textView;

    public TipCell(Context context) {
        super(context);
        initView(context);
    }


    /**
     * The size is read in dip, not sp, so it does not follow the user's font-scale setting.
     */
    public void setTextSize(int textSize){
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,textSize);
    }
    public void setTextColor(int textColor){
        textView.setTextColor(textColor);
    }

    private void initView(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(0xfffff9c4);
        textView = new TextView(context);
        textView.setTextColor(0xff212121);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        // Adds 4dp to each line's height, on top of the normal spacing multiplier of 1.
        textView.setLineSpacing(AndroidUtilities.dp(4), 1);
        addView(textView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 16, 16, 16, 16));
    }

    public void setValue(CharSequence text) {
        textView.setText(text);
    }
}
