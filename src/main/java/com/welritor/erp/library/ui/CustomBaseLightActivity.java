/*
 * Light variant of CustomBaseDarkActivity, keeping its request id handling but replacing the bar
 * setup. It uses a pale grey bar, a grey back arrow and a grey status bar. Its title and subtitle
 * setters set the text and then recolour it dark. They do not call the parent versions, and they
 * do nothing when actionBar is null.
 */
package com.welritor.erp.library.ui;

import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.erp.library.R;

public class CustomBaseLightActivity extends CustomBaseDarkActivity {
    @Override
    protected void onSetupActionBar(ActionBar actionBar) {

        actionBar.setAllowOverlayTitle(true);
        actionBar.setBackButtonImage(R.drawable.ic_arrow_back_grey600_24dp);
        needActionBarDivider(actionBar, true);
        // The fixed light grey fill replaces the theme colour lookup, so isERPTheme has no effect
        // in this subclass.
        setActionBarColor(actionBar, 0xfff0f0f0);
        setStatusBarColor(0xff9e9e9e);

        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {

            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    onBackPressed();
                }
            }
        });
    }

    /**
     * The title colour is applied after the text, so each call restores the dark 0xff212121
     * colour.
     */
    @Override
    protected void setActionBarTitle(ActionBar actionBar, CharSequence title) {
        if (actionBar != null) {
            actionBar.setTitle(title);
            actionBar.setTitleColor(0xff212121);
        }
    }

    @Override
    protected void setActionBarTitleOverlayText(ActionBar actionBar, String text) {
        if (actionBar != null) {
            actionBar.setTitleOverlayText(text);
            actionBar.setTitleColor(0xff212121);
        }
    }

    @Override
    protected void setActionBarSubTitle(ActionBar actionBar, CharSequence subtitle) {
        if (actionBar != null) {
            actionBar.setSubtitle(subtitle);
            // 0x8a alpha is 138 of 255, about 54%, so the subtitle is drawn in translucent black
            // under the opaque title.
            actionBar.setSubtitleColor(0x8a000000);
        }
    }

    @Override
    protected void needActionBarDivider(ActionBar actionBar, boolean needActionBarDivider) {
    }
}
