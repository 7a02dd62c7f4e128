/*
 * Application and screen queries: package info, physical screen diagonal, orientation, and whether
 * the layout should be treated as a tablet. isTablet combines a saved setting read through
 * ItemSysNormalSetting with the screen-size class. When no setting exists, it writes the detected
 * result to the default shared preferences under the pref_key_system_normal_lpchange key. Exit
 * ends the current process.
 */
package com.welritor.erp.library.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

import com.welritor.erp.library.R;
import com.welritor.erp.library.ui.preference.ItemSysNormalSetting;

public class SystemUtil {

    public static PackageInfo GetPackageInfo(Context context) throws PackageManager.NameNotFoundException {
        PackageManager packageManager = context.getPackageManager();
        return packageManager.getPackageInfo(context.getPackageName(), 0);
    }

    public static boolean CheckIsPad(Context context) {
        return isTablet(context);
    }

    public static double getScreenPhysicalSize(Activity ctx) {
        DisplayMetrics dm = new DisplayMetrics();
        ctx.getWindowManager().getDefaultDisplay().getMetrics(dm);
        double diagonalPixels = Math.sqrt(Math.pow(dm.widthPixels, 2)
                + Math.pow(dm.heightPixels, 2));
        // density is the scale relative to 160 dpi, so 160 * density approximates dpi and the
        // result is in inches: 1080x1920 pixels at density 3 gives about 2202.9 / 480, roughly
        // 4.6.
        return diagonalPixels / (160 * dm.density);
    }

    public static boolean checkWindowOrientation(Context context) {
        int orientation = context.getResources().getConfiguration().orientation;
        return orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isTabletBySystem(Context context) {
        // Large and extra-large screen layout sizes count as tablet.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    //手动切换窗口
    public static boolean isTablet(Context context) {
        int orientation = ItemSysNormalSetting.GetOrientation(context);
        boolean isTable = false;
        // -1: no saved setting, detect from the screen size and store the result
        if (orientation == -1) {
            isTable = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            String pTableStr = context.getString(R.string.pref_key_system_normal_lpchange);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(pTableStr, isTable);
            // commit writes synchronously, so the value is stored before this method returns.
            editor.commit();
        } else {
            // A saved value of 1 gives false; any other saved value except -1 gives true.
            isTable = orientation != 1;
        }
        return isTable;
    }

    public static void Exit() {
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }


}
