/*
 * Reads this app's version code and version name from its PackageInfo via
 * SystemUtil.GetPackageInfo, returning 0 or "" if no info comes back. NameNotFoundException
 * propagates to the caller.
 */
package com.welritor.erp.library.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class VersionUtil {
    public static int getVersionCode(Context context) throws PackageManager.NameNotFoundException {
        PackageInfo info = SystemUtil.GetPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) throws PackageManager.NameNotFoundException {
        PackageInfo info = SystemUtil.GetPackageInfo(context);
        return info == null ? "" : info.versionName;
    }
}
