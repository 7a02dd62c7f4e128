/*
 * Base activity for paged input screens that scopes network requests to a guid obtained in
 * onCreate and cancels requests for that guid in onDestroy, before the base teardown. It also
 * dismisses RefreshToast whenever the activity stops.
 */
package com.welritor.xsupport.ui.input;

import android.os.Bundle;

import com.welritor.android.ui.input.PageInputBaseActivity;
import com.welritor.android.ui.input.pages.InputPage;
import com.welritor.android.www.XConnectionManager;
import com.welritor.xsupport.ui.components.RefreshToast;

public abstract class PageInputActivity<V extends InputPage> extends PageInputBaseActivity<V> {

    protected int classGuid;

    protected int currentPage = 0;
    protected int pageCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Until this runs classGuid is 0, so requests must be tagged after onCreate to be
        // cancelled.
        classGuid = XConnectionManager.getInstance().generateClassGuid();
    }

    protected void cancelRequests() {
        XConnectionManager.getInstance().cancelRequestsForGuid(classGuid);
    }

    @Override
    public void onDestroy() {
        cancelRequests();
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        RefreshToast.dismiss();
    }

    @Override
    public void finish() {
        super.finish();
    }
}
