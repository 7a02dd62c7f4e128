package com.welritor.android.github.materialdrawer.model;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.github.materialdrawer.model.interfaces.IDrawerItem;

/**
 * A thin line between two groups of drawer rows.
 */
public class DividerDrawerItem implements IDrawerItem {

    @Override
    public int getIdentifier() {
        // Returning -1 together with isSelectable false makes Drawer's adapter report this row as
        // disabled.
        return -1;
    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public View createView(Context context) {
        View view = new View(context);
        view.setBackgroundColor(0x1f000000);
        // Uses AbsListView.LayoutParams because the view goes directly into the drawer's ListView.
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AndroidUtilities.dp(1)));
        return view;
    }
}
