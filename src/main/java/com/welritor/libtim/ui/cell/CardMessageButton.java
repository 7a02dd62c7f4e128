/*
 * A single-line, centred, end-ellipsized text button for card messages, with a fixed height of
 * 36dp whatever size its parent offers. Each constructor calls setupButton after the superclass
 * constructor, so its text, padding and clickable settings override the same attributes given in
 * XML. setPrimaryStyle and setNormalStyle each swap the background drawable and the text colour
 * together.
 */
package com.welritor.libtim.ui.cell;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import com.welritor.android.AndroidUtilities;
import com.welritor.libtim.AppResources;

public class CardMessageButton extends AppCompatTextView {

    public CardMessageButton(Context context) {
        super(context);
        setupButton(context);
    }

    public CardMessageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupButton(context);
    }

    public CardMessageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupButton(context);
    }

    /**
     * Protected so a subclass can extend the shared setup; it runs inside the superclass
     * constructor, before any subclass field initializers have run.
     */
    protected void setupButton(Context context) {
        setSingleLine(true);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        setEllipsize(TextUtils.TruncateAt.END);
        setPadding(AndroidUtilities.dp(8), 0, AndroidUtilities.dp(8), 0);
        setClickable(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Replaces the parent's height spec with an EXACTLY spec from getButtonHeight(), so
        // wrap_content or match_parent heights are ignored while width is measured normally.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(getButtonHeight(),
                MeasureSpec.EXACTLY);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Overridable hook that is read on every measure pass.
     */
    protected int getButtonHeight() {
        return AndroidUtilities.dp(36);
    }

    public void setPrimaryStyle() {
        setBackgroundResource(AppResources.DrawableIds.card_message_btn_primary_border);
        setTextColor(0xFF028CD1);
    }

    public void setNormalStyle() {
        setBackgroundResource(AppResources.DrawableIds.card_message_btn_normal_border);
        setTextColor(0xFF757575);
    }
}
