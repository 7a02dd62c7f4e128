/*
 * Describes a drawer row by resource ids and builds its view on demand. createView lays out a
 * horizontal row at least 48dp tall, with an optional icon and a single-line name that ends in an
 * ellipsis when cut. The with methods set fields and return this for chaining. getTextSize is the
 * hook subclasses override to change only the text size.
 */
package com.welritor.android.github.materialdrawer.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.github.materialdrawer.model.interfaces.IDrawerItem;
import com.welritor.android.ui.Components.LayoutHelper;

/**
 * A 48dp row with an optional icon and a name.
 */
public class PrimaryDrawerItem implements IDrawerItem {

    /**
     * -1 means no identifier. If the row is also not checkable, Drawer treats it as disabled, and
     * setSelectionByIdentifier can never reach it.
     */
    protected int identifier = -1;
    /**
     * 0 for either resource means none: the name stays empty, or no icon view is added.
     */
    protected int nameRes;
    protected int iconRes;
    protected int textColor = 0xde000000;
    /**
     * Returned by isSelectable; false makes a click reach the listener without moving the check
     * mark.
     */
    protected boolean checkable = true;

    public PrimaryDrawerItem withName(int nameRes) {
        this.nameRes = nameRes;
        return this;
    }

    public PrimaryDrawerItem withIcon(int iconRes) {
        this.iconRes = iconRes;
        return this;
    }

    public PrimaryDrawerItem withIdentifier(int identifier) {
        this.identifier = identifier;
        return this;
    }

    public PrimaryDrawerItem withCheckable(boolean checkable) {
        this.checkable = checkable;
        return this;
    }

    public PrimaryDrawerItem withTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    @Override
    public int getIdentifier() {
        return identifier;
    }

    @Override
    public boolean isSelectable() {
        return checkable;
    }

    @Override
    public View createView(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setMinimumHeight(AndroidUtilities.dp(48));
        if (iconRes != 0) {
            ImageView iconView = new ImageView(context);
            iconView.setImageResource(iconRes);
            layout.addView(iconView, LayoutHelper.createLinear(24, 24, 16, 0, 16, 0));
        }
        TextView nameView = new TextView(context);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, getTextSize());
        nameView.setTextColor(textColor);
        nameView.setSingleLine(true);
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        if (nameRes != 0) {
            nameView.setText(nameRes);
        }
        // When there is an icon, its own 16 end margin spaces the text, so the name gets no start
        // margin. Without an icon, the name takes the 16 start margin itself.
        layout.addView(nameView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, iconRes != 0 ? 0 : 16, 0, 16, 0));
        return layout;
    }

    protected int getTextSize() {
        return 16;
    }
}
