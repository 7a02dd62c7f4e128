/*
 * Text button whose look comes from three setters, each building a two-state background (pressed
 * and default) with 4dp rounded corners, plus a matching text colour. Its height is forced in
 * onMeasure, so only the width follows the parent and the text.
 */
package com.welritor.health.application.ui.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;

import com.welritor.android.AndroidUtilities;
import com.welritor.health.application.theme.ThemeColors;

/**
 * Single-line, centred text button, 40dp high (32dp when small), in one of three styles: primary
 * (filled with the theme colour, white text), default (theme-coloured border and text) and normal
 * (light grey, grey text). A pressed button is drawn darker.
 */
public class TextButton extends AppCompatTextView {
    private boolean small = false;

    public TextButton(Context context) {
        super(context);
        setSingleLine(true);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        setEllipsize(TextUtils.TruncateAt.END);
        setPadding(AndroidUtilities.dp(8), 0, AndroidUtilities.dp(8), 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is always EXACTLY 32 or 40dp, whatever the parent asks; the width spec passes
        // through unchanged.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(small ? 32 : 40), MeasureSpec.EXACTLY));
    }

    /**
     * Takes effect at the next layout.
     */
    public void setSmall(boolean small) {
        this.small = small;
    }

    public void setPrimaryAction() {
        // The pressed shade is derived from the theme colour by darker rather than set separately.
        setBackground(createBackground(ThemeColors.primaryColor, darker(ThemeColors.primaryColor), 0));
        setTextColor(0xffffffff);
    }

    public void setDefaultAction() {
        setBackground(createBackground(0xffffffff, 0xffeeeeee, ThemeColors.primaryColor));
        setTextColor(ThemeColors.primaryColor);
    }

    public void setNormalAction() {
        setBackground(createBackground(0xffeeeeee, 0xffdddddd, 0));
        setTextColor(0x80000000);
    }

    private static int darker(int color) {
        // Red, green and blue are each scaled by 0.8 and truncated, while alpha is kept. Example:
        // 0xff3f51b5 gives 63→50, 81→64 and 181→144, so the result is 0xff324090.
        int r = (int) (((color >> 16) & 0xff) * 0.8f);
        int g = (int) (((color >> 8) & 0xff) * 0.8f);
        int b = (int) ((color & 0xff) * 0.8f);
        return (color & 0xff000000) | (r << 16) | (g << 8) | b;
    }

    private static Drawable createBackground(int color, int pressedColor, int borderColor) {
        StateListDrawable drawable = new StateListDrawable();
        // The pressed state goes first because a StateListDrawable uses the first matching entry,
        // and the empty state set that follows matches any state.
        drawable.addState(new int[]{android.R.attr.state_pressed}, createShape(pressedColor, borderColor));
        drawable.addState(new int[]{}, createShape(color, borderColor));
        return drawable;
    }

    private static GradientDrawable createShape(int color, int borderColor) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        shape.setCornerRadius(AndroidUtilities.dp(4));
        // A border colour of 0 means no stroke, so a fully transparent border cannot be asked for.
        if (borderColor != 0) {
            shape.setStroke(AndroidUtilities.dp(1), borderColor);
        }
        return shape;
    }
}
