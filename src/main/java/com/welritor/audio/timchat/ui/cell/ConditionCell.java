/*
 * Vertical cell with a fixed dark heading and a grey body text below it, each inset 16 on both
 * sides. Only the body text changes, through setValue.
 */
package com.welritor.audio.timchat.ui.cell;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.ui.Components.LayoutHelper;

public class ConditionCell extends LinearLayout {

    private TextView topTextView;
    private TextView bottomTextView;

    public ConditionCell(Context context) {
        super(context);
        initView(context);
    }

    public ConditionCell(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ConditionCell(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        {
            topTextView = new TextView(context);
            topTextView.setText("病情描述");
            topTextView.setTextColor(0xFF212121);
            topTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
            // setPadding takes pixels, so this 8 is not scaled by screen density.
            topTextView.setPadding(0,8,0,8);
            // The heading stays on one line, while the body text below may wrap.
            topTextView.setSingleLine();
            addView(topTextView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT,16,0,16,0));
            bottomTextView = new TextView(context);
            bottomTextView.setTextColor(0xFFA5A5A5);
            bottomTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
            bottomTextView.setPadding(0,8,0,8);
            addView(bottomTextView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT,16,8,16,0));
        }
    }

    /**
     * Only the grey body text changes; the heading text is fixed in initView.
     */
    public void setValue(String value) {
        bottomTextView.setText(value);
    }
}
