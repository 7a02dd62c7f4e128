/*
 * Builds a clickable rounded button from one GradientDrawable and one centred TextView. Every
 * style change goes through setColors, which sets the fill, the 1dp border and the text colour
 * together. The theme's colorPrimary is read on each call of setPrimaryAction or
 * setPrimaryBorderAction, with a fixed fallback when the theme lacks it. The constructor applies
 * the normal style, so a cell is styled before any setter runs.
 */
package com.welritor.android.ui.cells;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.LayoutHelper;

/**
 * A button: a text on a rounded background whose colours follow the style (primary filled with
 * the theme colour, normal outlined, cancel grey, warn orange, primary border outlined in the
 * theme colour).
 */
public class ActionCell extends FrameLayout {

    public enum Style {
        Normal,
        Primary,
        Cancel,
        Warn
    }

    private TextView textView;
    /**
     * Kept as a field so that setColors can recolour the same drawable the view shows as its
     * background.
     */
    private final GradientDrawable background = new GradientDrawable();

    public ActionCell(Context context) {
        this(context, null);
    }

    public ActionCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        background.setCornerRadius(AndroidUtilities.dp(4));
        setBackgroundDrawable(background);
        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        textView.setSingleLine(true);
        textView.setGravity(Gravity.CENTER);
        // The text takes the cell's pressed and other drawable states as its own, because clicks
        // land on the cell and not on the text.
        textView.setDuplicateParentStateEnabled(true);
        // The margins around the text give the button its inner spacing, and the cell wraps around
        // the text plus these margins.
        addView(textView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER, 16, 8, 16, 8));
        setClickable(true);
        setNormalAction();
    }

    public static ActionCell createActionCell(Context context, String value, Style style) {
        ActionCell cell = new ActionCell(context);
        cell.setValueWithStyle(value, style);
        return cell;
    }

    public void setValue(String value) {
        textView.setText(value);
    }

    public void setValueWithStyle(String value, Style style) {
        setValue(value);
        // style must not be null, because a switch on a null enum throws. Normal has no case of
        // its own and goes to the default branch.
        switch (style) {
            case Primary:
                setPrimaryAction();
                break;
            case Cancel:
                setColors(0xffe0e0e0, 0xffe0e0e0, 0xff424242);
                break;
            case Warn:
                setColors(0xffff9800, 0xffff9800, 0xffffffff);
                break;
            default:
                setNormalAction();
                break;
        }
    }

    public void setPrimaryAction() {
        int primary = getPrimaryColor();
        setColors(primary, primary, 0xffffffff);
    }

    public void setPrimaryBorderAction() {
        int primary = getPrimaryColor();
        setColors(0xffffffff, primary, primary);
    }

    public void setNormalAction() {
        setColors(0xffffffff, 0xffbdbdbd, 0xff212121);
    }

    /**
     * Only the colours change; the stroke width stays at 1dp. For example, setPrimaryBorderAction
     * passes a white fill and uses the primary colour for both the border and the text.
     */
    private void setColors(int fillColor, int borderColor, int textColor) {
        background.setColor(fillColor);
        background.setStroke(AndroidUtilities.dp(1), borderColor);
        textView.setTextColor(textColor);
    }

    /**
     * References are resolved, so a colorPrimary that points at a colour resource still yields the
     * final colour in value.data.
     */
    private int getPrimaryColor() {
        TypedValue value = new TypedValue();
        if (getContext().getTheme().resolveAttribute(android.support.v7.appcompat.R.attr.colorPrimary, value, true)) {
            return value.data;
        }
        return 0xff3f51b5;
    }
}
