package com.welritor.erp.library.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppPackageHelper {

    /**
     * The installed version code, or 0 when the package cannot be read.
     */
    public static int getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
