/*
 * Base fragment that ties network requests to a per-instance id and cancels them on destroy, and
 * dismisses any showing alert dialog on pause. It also gives subclasses a single modal progress
 * dialog and crash reporting; subclasses must implement isReady.
 */
package com.welritor.health.pharmacy.client.ui.fragment.base;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.pgyersdk.crash.PgyCrashManager;
import com.welritor.android.log.FileLog;
import com.welritor.android.www.XConnectionManager;
import com.welritor.bugly.BuglyHelper;

public abstract class BaseFragment extends Fragment {

    /**
     * Set in onCreate; cancelRequests and onDestroy use it to drop this fragment's requests.
     */
    protected int classGuid;
    protected AlertDialog alertDialog = null;
    private ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        classGuid = XConnectionManager.getInstance().generateClassGuid();
    }

    protected void cancelRequests() {
        XConnectionManager.getInstance().cancelRequestsForGuid(classGuid);
    }

    protected abstract boolean isReady();

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Subclasses assign alertDialog; on pause it is dismissed and cleared, and any failure
            // there is logged rather than thrown.
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
                alertDialog = null;
            }
        } catch (Exception e) {
            FileLog.e("BaseFragment.onPause", e);
        }
    }

    @Override
    public void onDestroy() {
        cancelRequests();
        super.onDestroy();
    }

    public void showProgress(String message) {
        // Only one progress dialog exists at a time, so a second call while one is showing keeps
        // the first message.
        if (progressDialog != null) {
            return;
        }
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(message);
        // The dialog cannot be closed by the back key or an outside touch, so hideProgress is the
        // way to close it.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public void hideProgress() {
        if (progressDialog == null) {
            return;
        }
        try {
            progressDialog.dismiss();
        } catch (Exception e) {
            FileLog.e(getActivity().getPackageName(), e);
        }
        // Cleared even if dismiss fails, so the next showProgress creates a new dialog.
        progressDialog = null;
    }

    /**
     * Each exception's message is logged, and the exception is reported through BuglyHelper and
     * PgyCrashManager; a null array is skipped.
     */
    protected void reportErrors(String tag, int errorCode, Exception... exceptions) {
        if (exceptions != null) {
            for (Exception exception : exceptions) {
                BuglyHelper.logMessage(tag, exception.getMessage());
                BuglyHelper.reportException(getContext(), errorCode, exception);
                PgyCrashManager.reportCaughtException(getContext(), exception);
            }
        }
    }
}
