/*
 * Frame holding one centered, single-line white label on a tag_shape background, with 4 dp padding
 * inside the label and a margin of 4 around it. The label wraps its text, so the tag grows with
 * the text up to the frame's width, where it ellipsizes at the end. Callers set the text and any
 * style directly on the TextView that getTextView returns.
 */
package com.welritor.xsupport.ui.cell;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.xsupport.AppResources;

public class LabelCell extends FrameLayout {

    private TextView textView;

    public LabelCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LabelCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        textView = new TextView(context);
        textView.setMaxLines(1);
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextColor(0xffffffff);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundResource(AppResources.Drawables.tag_shape);
        // Padding is converted with AndroidUtilities.dp, while the margin below goes through
        // LayoutHelper.createFrame.
        textView.setPadding(AndroidUtilities.dp(4), AndroidUtilities.dp(4), AndroidUtilities.dp(4), AndroidUtilities.dp(4));
        addView(textView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT,
                LayoutHelper.WRAP_CONTENT, Gravity.CENTER, 4, 4, 4, 4));
    }

    public TextView getTextView() {
        return textView;
    }
}
