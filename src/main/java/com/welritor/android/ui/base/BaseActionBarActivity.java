package com.welritor.android.ui.base;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.log.FileLog;
import com.welritor.android.ui.ActionBar.ActionBar;

/**
 * Base of the screens that carry their own ActionBar view instead of the window's bar. The bar
 * handed to setContentView becomes getMyActionBar() and goes through onSetupActionBar.
 */
public class BaseActionBarActivity extends AppCompatActivity {

    private ActionBar myActionBar;
    private ProgressDialog progressDialog;
    private Dialog visibleDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Shows view as the content; actionBar must be (or later be) inside it.
     */
    public void setContentView(View view, ActionBar actionBar) {
        super.setContentView(view);
        myActionBar = actionBar;
        onSetupActionBar(actionBar);
    }

    /**
     * Inflates the layout and uses the ActionBar with the given id in it.
     */
    public void setContentView(int layoutResID, int actionBarId) {
        super.setContentView(layoutResID);
        myActionBar = findViewById(actionBarId);
        onSetupActionBar(myActionBar);
    }

    public ActionBar getMyActionBar() {
        return myActionBar;
    }

    protected void onSetupActionBar(ActionBar actionBar) {
    }

    protected void setActionBarTitle(ActionBar actionBar, CharSequence title) {
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    protected void setActionBarTitleOverlayText(ActionBar actionBar, String text) {
        if (actionBar != null) {
            actionBar.setTitleOverlayText(text);
        }
    }

    protected void setActionBarSubTitle(ActionBar actionBar, CharSequence subTitle) {
        if (actionBar != null) {
            actionBar.setSubtitle(subTitle);
        }
    }

    protected void setActionBarColor(ActionBar actionBar, int color) {
        if (actionBar != null) {
            actionBar.setBackgroundColor(color);
        }
    }

    /**
     * Draws a shadow under the bar, or none.
     */
    protected void needActionBarDivider(ActionBar actionBar, boolean needActionBarDivider) {
        if (actionBar != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            actionBar.setElevation(needActionBarDivider ? AndroidUtilities.dp(2) : 0);
        }
    }

    protected void setStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(color);
        }
    }

    /**
     * One progress dialog at a time; a call while one is showing is ignored.
     */
    public void needShowProgress(String message) {
        if (progressDialog != null) {
            return;
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(message);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public void needHideProgress() {
        if (progressDialog == null) {
            return;
        }
        try {
            progressDialog.dismiss();
        } catch (Exception e) {
            FileLog.e(e);
        }
        progressDialog = null;
    }

    /**
     * Shows the dialog in place of the one this screen showed before, which is dismissed.
     */
    public void showDialog(Dialog dialog) {
        if (visibleDialog != null && visibleDialog.isShowing()) {
            visibleDialog.dismiss();
        }
        visibleDialog = dialog;
        visibleDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (visibleDialog == dialogInterface) {
                    visibleDialog = null;
                }
            }
        });
        visibleDialog.show();
    }

    @Override
    protected void onDestroy() {
        if (visibleDialog != null && visibleDialog.isShowing()) {
            visibleDialog.dismiss();
        }
        visibleDialog = null;
        needHideProgress();
        super.onDestroy();
    }

    /**
     * A back button (id -1) goes to onBackPressed unless a listener is already set.
     */
    void setDefaultBackAction(ActionBar actionBar) {
        if (actionBar.getActionBarMenuOnItemClick() == null) {
            actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
                @Override
                public void onItemClick(int id) {
                    if (id == -1) {
                        onBackPressed();
                    }
                }
            });
        }
    }
}
