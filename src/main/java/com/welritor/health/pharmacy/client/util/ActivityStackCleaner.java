package com.welritor.health.pharmacy.client.util;

import android.app.Activity;

import com.welritor.sdk.track.update.AppUpdater;

/**
 * Offers the app update once the server reports another version, and drops the update check when
 * a root screen closes.
 */
public class ActivityStackCleaner {

    public static void clean() {
        AppUpdater.unregisterUpdate();
    }

    public static void clean(Activity activity, boolean showNoUpdateToast, boolean forceUpdate) {
        showUpdateDialog(activity, showNoUpdateToast, forceUpdate);
    }

    /**
     * With forceUpdate the dialog cannot be dismissed, and declining closes the app.
     */
    public static void showUpdateDialog(Activity activity, boolean showNoUpdateToast, boolean forceUpdate) {
        AppUpdater.checkUpdate(activity, "发现新版本", forceUpdate ? "关闭应用" : "下次再说", showNoUpdateToast, forceUpdate, null);
    }
}
