/*
 * Builds a single-line, centred, clickable button whose look is one rounded drawable with fill and
 * border colours plus a text colour. init gives every cell the normal look, then createActionCell
 * sets the text and replaces the look by style; the set...Action methods can also be called later
 * to switch looks.
 */
package com.welritor.erp.library.ui.cells;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.erp.library.config.ResourcesConfig;

/**
 * An action button with a look for its role: normal (grey outline), primary (filled in the
 * primary colour), primary outline, cancel (red outline) and warning (filled orange).
 */
public class ActionCell extends TextView {

    /**
     * Roles for createActionCell; the primary outline look has no entry and is set through
     * setPrimaryBorderAction.
     */
    public enum Style {
        Normal,
        Primary,
        Cancel,
        Warn
    }

    private static final int CANCEL_COLOR = 0xffe53935;
    private static final int WARN_COLOR = 0xffff9800;

    public ActionCell(Context context) {
        super(context);
        init();
    }

    public ActionCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        setSingleLine(true);
        setClickable(true);
        setMinHeight(AndroidUtilities.dp(40));
        setPadding(AndroidUtilities.dp(16), AndroidUtilities.dp(8), AndroidUtilities.dp(16), AndroidUtilities.dp(8));
        setNormalAction();
    }

    public static ActionCell createActionCell(Context context, String title, Style style) {
        ActionCell cell = new ActionCell(context);
        cell.setValue(title);
        switch (style) {
            case Primary:
                cell.setPrimaryAction();
                break;
            case Cancel:
                cell.setLook(0xffffffff, CANCEL_COLOR, CANCEL_COLOR);
                break;
            case Warn:
                cell.setLook(WARN_COLOR, WARN_COLOR, 0xffffffff);
                break;
            // Normal lands here and sets again the look init already gave.
            default:
                cell.setNormalAction();
                break;
        }
        return cell;
    }

    public void setValue(String value) {
        setText(value);
    }

    public void setNormalAction() {
        setLook(0xffffffff, 0xffbdbdbd, 0xff424242);
    }

    public void setPrimaryAction() {
        // Reads ResourcesConfig.primaryColor at call time, so a later change of that colour does
        // not reach cells already styled.
        setLook(ResourcesConfig.primaryColor, ResourcesConfig.primaryColor, 0xffffffff);
    }

    public void setPrimaryBorderAction() {
        setLook(0xffffffff, ResourcesConfig.primaryColor, ResourcesConfig.primaryColor);
    }

    private void setLook(int fillColor, int borderColor, int textColor) {
        // A new drawable on each call, so a later look fully replaces the earlier one.
        GradientDrawable background = new GradientDrawable();
        background.setColor(fillColor);
        // At least one pixel wide, so the border stays visible where dp(1) gives zero.
        background.setStroke(Math.max(1, AndroidUtilities.dp(1)), borderColor);
        background.setCornerRadius(AndroidUtilities.dp(4));
        setBackground(background);
        setTextColor(textColor);
    }
}
