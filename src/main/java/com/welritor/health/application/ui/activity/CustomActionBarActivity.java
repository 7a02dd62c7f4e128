package com.welritor.health.application.ui.activity;

import android.app.Dialog;
import android.os.Bundle;

import com.welritor.android.log.FileLog;
import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.android.ui.ActionBar.BackDrawable;
import com.welritor.android.ui.base.BaseActionBarActivity;
import com.welritor.android.www.XConnectionManager;
import com.welritor.health.application.theme.ThemeColors;

/**
 * Base of the app's screens: an action bar in the theme's action bar colour with a white title and
 * a back arrow that goes back, network requests tagged with this screen's classGuid, and one
 * dialog at a time.
 */
public class CustomActionBarActivity extends BaseActionBarActivity {

    protected int classGuid;
    private Dialog visibleDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        classGuid = XConnectionManager.getInstance().generateClassGuid();
    }

    @Override
    protected void onSetupActionBar(ActionBar actionBar) {
        setActionBarColor(actionBar, ThemeColors.actionBarColor);
        actionBar.setTitleColor(0xffffffff);
        actionBar.setBackButtonDrawable(new BackDrawable(false));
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
     * Shows the dialog, closing the one shown before it.
     */
    public void showDialog(Dialog dialog) {
        dismissVisibleDialog();
        visibleDialog = dialog;
        visibleDialog.show();
    }

    /**
     * Cancels the network requests sent under this screen's classGuid.
     */
    protected void onDestroyRequestByDefaultGuid() {
        XConnectionManager.getInstance().cancelRequestsForGuid(classGuid);
    }

    @Override
    protected void onDestroy() {
        dismissVisibleDialog();
        super.onDestroy();
    }

    private void dismissVisibleDialog() {
        if (visibleDialog != null && visibleDialog.isShowing()) {
            try {
                visibleDialog.dismiss();
            } catch (Exception e) {
                FileLog.e(e);
            }
        }
        visibleDialog = null;
    }
}
