package com.welritor.erp.library.ui;

import android.os.Bundle;

import com.welritor.android.ui.base.LightActionBarActivity;
import com.welritor.android.www.XConnectionManager;

/**
 * The library's base screen with a light action bar. Requests sent under classGuid are
 * cancelled when the screen is destroyed.
 */
public class LibLightActionBarActivity extends LightActionBarActivity {

    protected int classGuid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        classGuid = XConnectionManager.getInstance().generateClassGuid();
    }

    @Override
    protected void onDestroy() {
        XConnectionManager.getInstance().cancelRequestsForGuid(classGuid);
        super.onDestroy();
    }
}
