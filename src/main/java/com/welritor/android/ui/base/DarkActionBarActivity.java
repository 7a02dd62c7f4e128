/*
 * Colours the ActionBar passed in by BaseActionBarActivity's setContentView from the current
 * theme, and makes its back button call onBackPressed.
 */
package com.welritor.android.ui.base;

import android.util.TypedValue;

import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.android.ui.ActionBar.BackDrawable;

/**
 * Screens whose bar has the theme's primary colour with a white title and back arrow.
 */
public class DarkActionBarActivity extends BaseActionBarActivity {

    /**
     * Each theme lookup is optional: if colorPrimary or colorPrimaryDark does not resolve, the bar
     * or status bar keeps its colour. One TypedValue is reused because each resolveAttribute call
     * overwrites it. actionBar must be non-null, since setTitleColor is called on it directly.
     */
    @Override
    protected void onSetupActionBar(ActionBar actionBar) {
        TypedValue value = new TypedValue();
        if (getTheme().resolveAttribute(android.support.v7.appcompat.R.attr.colorPrimary, value, true)) {
            setActionBarColor(actionBar, value.data);
        }
        if (getTheme().resolveAttribute(android.support.v7.appcompat.R.attr.colorPrimaryDark, value, true)) {
            setStatusBarColor(value.data);
        }
        actionBar.setTitleColor(0xffffffff);
        actionBar.setBackButtonDrawable(new BackDrawable(false));
        setDefaultBackAction(actionBar);
    }
}
