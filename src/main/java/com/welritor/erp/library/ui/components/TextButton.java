/*
 * A single-line, centered, end-ellipsized text view used as a button. Whatever the parent asks,
 * its height is forced to exactly 40dp, or 32dp after setSmall(true). Each set...Action method
 * pairs a background drawable with a text color, so the last one called wins.
 */
package com.welritor.erp.library.ui.components;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import com.welritor.android.AndroidUtilities;
import com.welritor.erp.library.R;
import com.welritor.erp.library.config.ResourcesConfig;

public class TextButton extends AppCompatTextView {

    /**
     * Read only by getButtonHeight during measure. setSmall does not request a layout, so a change
     * shows on the next measure pass.
     */
    private boolean small = false;

    public TextButton(Context context) {
        super(context);
        init(context);
    }

    public TextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TextButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Called by every constructor after the superclass one. Its size, gravity, padding and line
     * settings therefore replace any given through XML attributes.
     */
    protected void init(Context context) {
        setSingleLine(true);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        setEllipsize(TextUtils.TruncateAt.END);
        setPadding(AndroidUtilities.dp(8), 0, AndroidUtilities.dp(8), 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is passed through unchanged; only the height is fixed.
        int height = MeasureSpec.makeMeasureSpec(getButtonHeight(), MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, height);
    }

    /**
     * Protected so subclasses can change the fixed height that onMeasure applies.
     */
    protected int getButtonHeight() {
        return AndroidUtilities.dp(small ? 32 : 40);
    }

    public void setSmall(boolean small) {
        this.small = small;
    }


    public void setPrimaryAction() {
        setBackgroundResource(R.drawable.btn_primary);
        setTextColor(0xFFffffff);
    }

    public void setPrimaryBorderAction() {
        setBackgroundResource(R.drawable.btn_primary_border);
        setTextColor(ResourcesConfig.textPrimary);
    }

    public void setPrimaryBorderAction(int color) {
        setBackgroundResource(R.drawable.btn_primary_border);
        setTextColor(color);
    }

    public void setAction(int resId, int color) {
        setBackgroundResource(resId);
        setTextColor(color);
    }

    public void setNormalAction() {
        setBackgroundResource(R.drawable.btn_normal);
        setTextColor(0x80000000);
    }

    public void setNormalBorderAction() {
        setBackgroundResource(R.drawable.btn_border_grey);
        setTextColor(0x80000000);
    }

    public void setNormalAction(int color) {
        setBackgroundResource(R.drawable.btn_normal);
        setTextColor(color);
    }
}
