/*
 * Styles the ActionBar passed in by BaseActionBarActivity's setContentView with fixed light
 * colours instead of theme colours, and makes its back button call onBackPressed.
 */
package com.welritor.android.ui.base;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.android.ui.ActionBar.BackDrawable;

/**
 * Screens whose bar is white with a dark title and a grey back arrow.
 */
public class LightActionBarActivity extends BaseActionBarActivity {

    @Override
    protected void onSetupActionBar(ActionBar actionBar) {
        setActionBarColor(actionBar, 0xffffffff);
        actionBar.setTitleColor(0xff212121);
        actionBar.setSubtitleColor(0x8a000000);
        BackDrawable backDrawable = new BackDrawable(false);
        // SRC_IN recolours the arrow: the filter colour replaces the drawable's own colour
        // wherever the arrow is drawn, and the arrow keeps its shape.
        backDrawable.setColorFilter(new PorterDuffColorFilter(0xff757575, PorterDuff.Mode.SRC_IN));
        actionBar.setBackButtonDrawable(backDrawable);
        actionBar.setItemsBackgroundColor(0x0f000000, false);
        setDefaultBackAction(actionBar);
    }
}
