/*
 * Fragment base that takes a class guid from XConnectionManager in onCreate and passes it to
 * cancelRequestsForGuid in onDestroy, before the superclass teardown runs. It also holds a cookie
 * key string, defaulting to facade_app, that subclasses set directly or from arguments.
 */
package com.welritor.erp.library.ui.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.welritor.android.www.XConnectionManager;

public abstract class ERPFragment extends Fragment {

    protected int classGuid;
    private String targetCookieKey = "facade_app";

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

    /**
     * COOKIEKEY wins over TARGET_COOKIE_KEY. Null args, or args with neither key, keep the current
     * value, and getString's default applies when the stored value is null.
     */
    protected void formatCookieKey(Bundle args) {
        if (args != null) {
            if (args.containsKey("COOKIEKEY")) {
                String key = args.getString("COOKIEKEY", "ERPAPI");
                targetCookieKey = key;
            } else if (args.containsKey("TARGET_COOKIE_KEY")) {
                String key = args.getString("TARGET_COOKIE_KEY", "facade_app");
                targetCookieKey = key;
            }
        }
    }

    protected void setTargetCookieKey(String key) {
        targetCookieKey = key;
    }

    protected String getTargetCookieKey() {
        return targetCookieKey;
    }


}
