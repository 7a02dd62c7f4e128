/*
 * Text button for card messages that is single-line, centred and ellipsized at the end, with 8dp
 * side padding. Its height is fixed at getButtonHeight() whatever the parent asks.
 * setPrimaryAction and setNormalAction switch between a blue and a grey bordered look.
 */
package com.welritor.audio.timchat.ui.cell;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import com.welritor.android.AndroidUtilities;
import com.welritor.audio.R;

public class CardMessageButton extends AppCompatTextView {

    public CardMessageButton(Context context) {
        super(context);
        init(context);
    }

    public CardMessageButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CardMessageButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Shared by all three constructors, so inflated and code-built buttons look the same.
     */
    protected void init(Context context) {
        setSingleLine(true);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        setEllipsize(TextUtils.TruncateAt.END);
        setPadding(AndroidUtilities.dp(8), 0, AndroidUtilities.dp(8), 0);
        setClickable(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec from the parent is replaced by an exact one, so wrap_content or
        // match_parent heights always give 36dp; the width is still measured normally.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(getButtonHeight(), MeasureSpec.EXACTLY));
    }

    /**
     * Subclasses can override this to change the fixed height that onMeasure applies.
     */
    protected int getButtonHeight() {
        return AndroidUtilities.dp(36);
    }

    public void setPrimaryAction() {
        setBackgroundResource(R.drawable.card_message_btn_primary_border);
        setTextColor(0xFF0288D1);
    }

    public void setNormalAction() {
        setBackgroundResource(R.drawable.card_message_btn_normal_border);
        setTextColor(0xFF757575);
    }

}
