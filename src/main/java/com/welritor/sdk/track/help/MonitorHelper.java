/*
 * Wraps AppUpdater's update check so callers decide on each release through an Interceptor that
 * sees an AppUpdateInfo instead of a raw VersionInfo.
 */
package com.welritor.sdk.track.help;

import android.app.Activity;

import com.welritor.sdk.track.model.VersionInfo;
import com.welritor.sdk.track.module.AppUpdateInfo;
import com.welritor.sdk.track.update.AppUpdater;

/**
 * The update check of AppUpdater, with the release handed to the caller as an AppUpdateInfo.
 */
public class MonitorHelper {

    public interface Interceptor {
        boolean shouldUpdate(AppUpdateInfo info);
    }

    /**
     * The other arguments go to AppUpdater unchanged; only the filter is built here.
     */
    public static void checkUpdate(Activity activity, String title, String cancelLabel, boolean showNoUpdateToast, boolean forceExit, final Interceptor interceptor) {
        AppUpdater.checkUpdate(activity, title, cancelLabel, showNoUpdateToast, forceExit, new AppUpdater.UpdateFilter() {
            @Override
            public boolean accept(VersionInfo versionInfo) {
                // A null interceptor accepts every release. Otherwise each VersionInfo the filter
                // is given is wrapped anew, and the interceptor's answer decides.
                return interceptor == null || interceptor.shouldUpdate(new AppUpdateInfo(versionInfo));
            }
        });
    }

    public static void unregisterUpdate() {
        AppUpdater.unregisterUpdate();
    }
}
