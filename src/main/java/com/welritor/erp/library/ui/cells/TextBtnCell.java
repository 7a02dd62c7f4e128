/*
 * Styles a plain TextView as a one-line, centred, clickable button. It is 40dp tall, or 32dp in
 * its small form. setSmall switches the padding and the text size together and stores the flag
 * that onMeasure reads, so the height follows the same switch.
 */
package com.welritor.erp.library.ui.cells;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.erp.library.R;

public class TextBtnCell extends TextView {
    private boolean small = false;

    public TextBtnCell(Context context) {
        super(context);
        initView(context);
    }

    public TextBtnCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TextBtnCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Starts with the same 16dp side padding and 16dp text that setSmall(false) applies, matching
     * the default small = false.
     */
    private void initView(Context context) {
        setClickable(true);
        setPadding(AndroidUtilities.dp(16), 0, AndroidUtilities.dp(16), 0);
        setBackgroundResource(R.drawable.btn_normal);
        setTextColor(0xff212121);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        setLines(1);
        setMaxLines(1);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
        setGravity(Gravity.CENTER);
    }

    public void setBtnBackground(int resId) {
        setBackgroundResource(resId);
    }

    public void setBtnTextColor(int color) {
        setTextColor(color);
    }

    /**
     * Small mode uses 8dp side padding and 14dp text. Normal mode goes back to 16dp padding and
     * 16dp text.
     */
    public void setSmall(boolean value) {
        small = value;
        if (small) {
            setPadding(AndroidUtilities.dp(8), 0, AndroidUtilities.dp(8), 0);
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        } else {
            setPadding(AndroidUtilities.dp(16), 0, AndroidUtilities.dp(16), 0);
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is replaced by the fixed height. The width spec passes through
        // unchanged.
        int hSpecs = small ? AndroidUtilities.dp(32) : AndroidUtilities.dp(40);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(hSpecs, MeasureSpec.EXACTLY));
    }
}
