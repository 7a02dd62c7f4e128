/*
 * TextView preset as a badge counter, with small white centred text on the bluecounter background.
 */
package com.welritor.erp.library.ui.components;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.erp.library.R;

public class BadgeTextView extends TextView {

    public BadgeTextView(Context context) {
        super(context);
        applyBadgeStyle(context);
    }

    public BadgeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyBadgeStyle(context);
    }

    public BadgeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyBadgeStyle(context);
    }

    /**
     * Runs after each super constructor, so these values replace any matching XML attributes. The
     * minimum width keeps short counts at least 23dp wide, with 8dp of padding left and right and
     * 1dp at the bottom.
     */
    private void applyBadgeStyle(Context context) {
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.drawable.bluecounter);
        setMinWidth(AndroidUtilities.dp(23));
        setPadding(AndroidUtilities.dp(8), 0, AndroidUtilities.dp(8), AndroidUtilities.dp(1));
    }

}
