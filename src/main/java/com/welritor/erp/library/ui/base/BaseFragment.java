package com.welritor.erp.library.ui.base;

import android.app.ProgressDialog;
import android.support.v4.app.Fragment;

/**
 * Base of the library's list and inventory fragments: a blocking progress dialog while a request
 * runs.
 */
public abstract class BaseFragment extends Fragment {

    private ProgressDialog progressDialog;

    /**
     * One dialog at a time; a call while one is shown keeps the first message.
     */
    public void needShowProgress(String message) {
        if (progressDialog != null || getActivity() == null) {
            return;
        }
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(message);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public void needHideProgress() {
        if (progressDialog == null) {
            return;
        }
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    @Override
    public void onDestroyView() {
        needHideProgress();
        super.onDestroyView();
    }
}
