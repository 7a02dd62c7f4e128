/*
 * Base for slide-in input pages. Each page holds a delegate it uses to switch pages and receives
 * its template through setParams. It can show one blocking progress dialog, which is dismissed
 * when the activity is destroyed.
 */
package com.welritor.erp.library.ui.input.pages;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.welritor.android.log.FileLog;
import com.welritor.erp.library.ui.input.erp.pages.IPageTemplate;

public abstract class InputPage<T extends IPageTemplate, D extends PageDelegate> extends Page {
    protected final D delegate;
    protected final Bundle values = new Bundle();
    protected T pageTemplate;
    private ProgressDialog progressDialog;

    /**
     * Throws at once on a null delegate, so subclasses can call delegate methods without checks.
     */
    public InputPage(Context context, D delegate) {
        super(context);
        if (delegate == null) {
            throw new NullPointerException("page delegate is null");
        }
        this.delegate = delegate;
        setOrientation(LinearLayout.VERTICAL);
    }

    public void setParams(IPageTemplate value, Bundle args) {
        super.setParams(args);
        // Unchecked cast: a template of the wrong type is not caught here but where a subclass
        // uses it as T.
        pageTemplate = (T) value;
    }

    @Override
    public void onDestroyActivity() {
        needHideProgress();
    }

    public boolean needOtherMenu() {
        return false;
    }

    protected void onGoBack(final Bundle args) {

    }

    public void needShowProgress(String message) {
        // While a dialog is showing, later calls do nothing, even with a different message.
        if (progressDialog != null) {
            return;
        }
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage(message);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public void needHideProgress() {
        if (progressDialog == null) {
            return;
        }
        // Dismiss failures are only logged, and the field is cleared anyway so the next show
        // builds a new dialog.
        try {
            progressDialog.dismiss();
        } catch (Exception e) {
            FileLog.e(e);
        }
        progressDialog = null;
    }

    @Override
    public boolean needFinish() {
        return false;
    }
}
