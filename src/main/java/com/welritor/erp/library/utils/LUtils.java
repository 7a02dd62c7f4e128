package com.welritor.erp.library.utils;

import android.app.Activity;
import android.os.Build;

/**
 * Sets the status bar colour of an activity's window (animated by property name
 * "statusBarColor").
 */
public class LUtils {
    private final Activity activity;

    private LUtils(Activity activity) {
        this.activity = activity;
    }

    public static LUtils getInstance(Activity activity) {
        return new LUtils(activity);
    }

    public void setStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(color);
        }
    }
}
