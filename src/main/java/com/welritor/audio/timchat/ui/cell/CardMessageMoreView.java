/*
 * Single-line "more" row for card messages. It has a label on the left and a right-chevron icon on
 * the right, and its height is forced to 32dp. The label starts with the default text, and
 * setValue can replace it with tagged text in a given colour.
 */
package com.welritor.audio.timchat.ui.cell;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.audio.R;

public class CardMessageMoreView extends FrameLayout {

    private TextView textView;
    private ImageView iconView;

    public CardMessageMoreView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public CardMessageMoreView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CardMessageMoreView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        textView = new TextView(context);
        textView.setMaxLines(1);
        textView.setSingleLine(true);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        // Sets the default label before the view is added, so the row is never shown empty.
        setDefaultValue();
        // The 64 right margin keeps the label clear of the 24-wide icon and its 8 margin on the
        // right.
        addView(textView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.LEFT | Gravity.CENTER_VERTICAL, 8, 0, 64, 0));

        iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.CENTER);
        iconView.setImageResource(R.drawable.ic_chevron_right_grey600_18dp);
        addView(iconView, LayoutHelper.createFrame(24, 24, Gravity.RIGHT | Gravity.CENTER_VERTICAL, 0, 0, 8, 0));
    }

    /**
     * Shows the default label; its colour is black at 50% alpha.
     */
    public void setDefaultValue() {
        textView.setTextColor(0x80000000);
        textView.setText("查看详情");
    }

    public void setValue(String value, int color) {
        // The value is passed through AndroidUtilities.replaceTags before it is shown. The colour
        // is applied to the whole label.
        SpannableStringBuilder string = AndroidUtilities.replaceTags(value);
        textView.setTextColor(color);
        textView.setText(string);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The exact height spec overrides any height from layout params; the width is still taken
        // from the parent.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(32), MeasureSpec.EXACTLY));
    }
}
