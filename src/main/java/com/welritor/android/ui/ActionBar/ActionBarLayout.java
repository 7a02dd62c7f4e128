package com.welritor.android.ui.ActionBar;

import android.content.Context;
import android.widget.LinearLayout;

public class ActionBarLayout {

    /**
     * A vertical column for a screen built in code: the action bar first, then the content.
     */
    public static class LinearLayoutContainer extends LinearLayout {

        public LinearLayoutContainer(Context context) {
            super(context);
            setOrientation(LinearLayout.VERTICAL);
        }
    }
}
