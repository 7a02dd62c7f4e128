/*
 * A caption row that cannot be clicked: identifier -1 together with isSelectable false leaves it
 * disabled in the drawer list.
 */
package com.welritor.android.github.materialdrawer.model;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.github.materialdrawer.model.interfaces.IDrawerItem;

/**
 * A small grey caption that starts a group of drawer rows.
 */
public class SectionDrawerItem implements IDrawerItem {

    private String name;

    public SectionDrawerItem withName(String name) {
        this.name = name;
        return this;
    }

    @Override
    public int getIdentifier() {
        return -1;
    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public View createView(Context context) {
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        textView.setTextColor(0x8a000000);
        textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        textView.setMinHeight(AndroidUtilities.dp(48));
        textView.setPadding(AndroidUtilities.dp(16), 0, AndroidUtilities.dp(16), 0);
        // A null name leaves the caption empty, while the row keeps its 48dp minimum height.
        textView.setText(name);
        return textView;
    }
}
