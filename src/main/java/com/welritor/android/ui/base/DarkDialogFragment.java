package com.welritor.android.ui.base;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.android.ui.ActionBar.BackDrawable;
import com.welritor.android.www.XConnectionManager;

/**
 * A fragment (shown in a container or as a dialog) that carries its own ActionBar in the dark
 * style: white title and back arrow; the back button closes it. Requests sent under classGuid are
 * cancelled when it is destroyed.
 */
public class DarkDialogFragment extends DialogFragment {

    protected int classGuid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        classGuid = XConnectionManager.getInstance().generateClassGuid();
    }

    @Override
    public void onDestroy() {
        XConnectionManager.getInstance().cancelRequestsForGuid(classGuid);
        super.onDestroy();
    }

    protected void onSetupActionBar(ActionBar actionBar) {
        actionBar.setTitleColor(0xffffffff);
        actionBar.setBackButtonDrawable(new BackDrawable(false));
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                if (id != -1) {
                    return;
                }
                if (getShowsDialog()) {
                    dismiss();
                } else {
                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        activity.onBackPressed();
                    }
                }
            }
        });
    }

    protected void setActionBarColor(ActionBar actionBar, int color) {
        actionBar.setBackgroundColor(color);
    }
}
