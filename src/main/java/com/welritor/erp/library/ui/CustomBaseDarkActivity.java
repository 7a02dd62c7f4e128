/*
 * Base activity for the dark-styled screens: it gives each instance an id from XConnectionManager
 * in onCreate and can later cancel every request held under that id. onSetupActionBar styles the
 * action bar with a white back arrow and the theme colour, and routes the back item to
 * onBackPressed. The title, overlay and subtitle setters only delegate to the parent, so
 * CustomBaseLightActivity can override them.
 */
package com.welritor.erp.library.ui;

import android.os.Bundle;

import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.android.ui.base.DarkActionBarActivity;
import com.welritor.android.www.XConnectionManager;
import com.welritor.erp.library.R;

public class CustomBaseDarkActivity extends DarkActionBarActivity {

    /**
     * Set once per instance in onCreate; it stays 0 until then, so destroyRequestByGuid should not
     * run before onCreate.
     */
    protected int classGuid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Generated after super.onCreate, so parent setup that runs inside super.onCreate cannot
        // see the id yet.
        classGuid = XConnectionManager.getInstance().generateClassGuid();
    }

    /**
     * Cancels, through the shared manager, all requests registered under this activity's
     * classGuid.
     */
    protected void destroyRequestByGuid() {
        XConnectionManager.getInstance().cancelRequestsForGuid(classGuid);
    }

    @Override
    protected void onSetupActionBar(ActionBar actionBar) {

        actionBar.setAllowOverlayTitle(true);
        actionBar.setBackButtonImage(R.drawable.ic_arrow_back_white_24dp);
        needActionBarDivider(actionBar, true);
        // With isERPTheme returning true here, the bar gets erp_theme_primary unless a subclass
        // overrides isERPTheme to pick theme_primary.
        setActionBarColor(actionBar, getResources().getColor(isERPTheme() ? R.color.erp_theme_primary : R.color.theme_primary));

        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {

            @Override
            public void onItemClick(int id) {
                // Id -1 is the item id this handler treats as the back button; every other id is
                // ignored.
                if (id == -1) {
                    onBackPressed();
                }
            }
        });
    }

    @Override
    protected void setActionBarTitle(ActionBar actionBar, CharSequence title) {
        super.setActionBarTitle(actionBar, title);
    }

    @Override
    protected void setActionBarTitleOverlayText(ActionBar actionBar, String text) {
        super.setActionBarTitleOverlayText(actionBar, text);
    }

    @Override
    protected void setActionBarSubTitle(ActionBar actionBar, CharSequence subTitle) {
        super.setActionBarSubTitle(actionBar, subTitle);
    }

    /**
     * Hook that chooses which primary colour onSetupActionBar uses.
     */
    protected boolean isERPTheme() {
        return true;
    }

    /**
     * Empty hook; the divider flag has no effect unless a subclass overrides this.
     */
    protected void needActionBarDivider(ActionBar actionBar, boolean needActionBarDivider) {
    }
}
