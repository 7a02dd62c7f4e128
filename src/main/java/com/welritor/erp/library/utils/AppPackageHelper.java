package com.welritor.erp.library.utils;

import android.content.Context;

import com.welritor.android.common.Utils;

public class AppPackageHelper {

    /**
     * The installed version code, or 0 when the package cannot be read.
     */
    public static int getAppVersion(Context context) {
        return Utils.getAppVersion(context);
    }
}
