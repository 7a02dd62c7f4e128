package com.welritor.android.github.materialdrawer.model.interfaces;

import android.content.Context;
import android.view.View;

/**
 * One row of the drawer list.
 */
public interface IDrawerItem {

    int getIdentifier();

    /**
     * Whether a click marks this row as the selected one.
     */
    boolean isSelectable();

    View createView(Context context);
}
