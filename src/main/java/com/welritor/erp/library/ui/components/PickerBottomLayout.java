/*
 * Builds a bar whose colours follow darkTheme, with cancel pinned top-left and done pinned
 * top-right, both full height. The done side is a horizontal row holding a badge and then the
 * text, and all parts are public final so callers set texts, listeners and badge visibility.
 */
package com.welritor.erp.library.ui.components;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.LayoutHelper;

/**
 * The bottom bar of a picker: a cancel button at the left and a done button (text with an
 * optional badge) at the right.
 */
public class PickerBottomLayout extends FrameLayout {
    public final TextView cancelButton;
    public final LinearLayout doneButton;
    public final TextView doneButtonTextView;
    public final TextView doneButtonBadgeTextView;

    public PickerBottomLayout(Context context, boolean darkTheme) {
        super(context);
        setBackgroundColor(darkTheme ? 0xff1a1a1a : 0xffffffff);
        // Dark theme gives white text on near-black, light theme dark text on white; the badge
        // text stays white in both.
        int textColor = darkTheme ? 0xffffffff : 0xff212121;

        cancelButton = new TextView(context);
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        cancelButton.setTextColor(textColor);
        cancelButton.setGravity(Gravity.CENTER);
        cancelButton.setText("取消");
        // Full height with wrap width, so each button's touch area spans the whole bar height.
        addView(cancelButton, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.MATCH_PARENT, Gravity.TOP | Gravity.LEFT));

        doneButton = new LinearLayout(context);
        doneButton.setOrientation(LinearLayout.HORIZONTAL);
        doneButton.setGravity(Gravity.CENTER_VERTICAL);
        addView(doneButton, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.MATCH_PARENT, Gravity.TOP | Gravity.RIGHT));

        doneButtonBadgeTextView = new TextView(context);
        doneButtonBadgeTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        doneButtonBadgeTextView.setTextColor(0xffffffff);
        doneButtonBadgeTextView.setGravity(Gravity.CENTER);
        doneButtonBadgeTextView.setText("▼");
        doneButtonBadgeTextView.setPadding(AndroidUtilities.dp(6), 0, AndroidUtilities.dp(6), 0);
        // GONE, so it takes no room beside the text until a caller shows it.
        doneButtonBadgeTextView.setVisibility(GONE);
        // Added before the text, so it sits to the left; the right margin of 10 keeps it apart
        // from the text.
        doneButton.addView(doneButtonBadgeTextView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, 23, Gravity.CENTER_VERTICAL, 0, 0, 10, 0));

        doneButtonTextView = new TextView(context);
        doneButtonTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        doneButtonTextView.setTextColor(textColor);
        doneButtonTextView.setGravity(Gravity.CENTER);
        doneButtonTextView.setText("完成");
        doneButton.addView(doneButtonTextView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
    }
}
