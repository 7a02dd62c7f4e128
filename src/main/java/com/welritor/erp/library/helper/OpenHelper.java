/*
 * Navigation helpers that open the scanner settings, login and help screens, plus a check for
 * whether the app is in the foreground. Both login paths can run the same sign-out sequence: blank
 * the app_server facade token, clear its facades, expire AuthFacadeToken, then start the package's
 * ".LOGIN" action in a fresh task. onDeviceAuthDelete always runs the sequence and flags the
 * intent with fromAuthDelete; openLoginActivity runs it only when isSignOut is true.
 */
package com.welritor.erp.library.helper;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;

import com.welritor.android.ApplicationLoader;
import com.welritor.erp.library.RootApplication;
import com.welritor.erp.library.config.AuthFacadeToken;
import com.welritor.erp.library.db.entity.FacadesEntity;
import com.welritor.erp.library.http.FacadeManager;
import com.welritor.erp.library.scanner.ScannerSettingActivity;
import com.welritor.erp.library.ui.activity.HelpActivity;

import java.util.List;

public class OpenHelper {

    public static final void openScannerSetting(
            final Context context
    ) {
        // No NEW_TASK flag is set here, so starting the screen from a non-Activity context needs
        // that flag under Android's rules.
        context.startActivity(new Intent(context, ScannerSettingActivity.class));
    }

    public static final void openLoginActivity(
            final Context activity,
            final boolean isSignOut
    ) {
        if (isSignOut) {
            FacadesEntity entity = FacadeManager.getInstance().getFacadesEntity("app_server");
            if (entity != null) {
                // The token is rewritten with the pair's first value and an empty second value
                // before the app_server facades are cleared.
                Pair<String, String> pair = entity.handleToken();
                if (pair != null) {
                    FacadeManager.getInstance().setFacadeEntityToken("app_server", pair.first, "");
                }
                FacadeManager.getInstance().clearAllFacade("app_server");
            }
            AuthFacadeToken.getInstance().expired();
        }
        ApplicationLoader loader = RootApplication.loader;
        // An implicit intent matched by action name; for package "x.y" the action is "x.y.LOGIN",
        // so an activity in the app must declare that action.
        Intent intent = new Intent(
                ApplicationLoader.applicationContext.getPackageName() + ".LOGIN");
        // NEW_TASK together with CLEAR_TASK finishes every activity in the existing task, so Back
        // cannot return to signed-in screens. NEW_TASK also lets a non-Activity context start the
        // screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);

    }

    /**
     * 设备删除时，同SignOut清楚所有Facade信息，同时跳转到登录页面
     */
    public static final void onDeviceAuthDelete(final Context activity
    ) {
        FacadesEntity entity = FacadeManager.getInstance().getFacadesEntity("app_server");
        if (entity != null) {
            Pair<String, String> pair = entity.handleToken();
            if (pair != null) {
                FacadeManager.getInstance().setFacadeEntityToken("app_server", pair.first, "");
            }
            FacadeManager.getInstance().clearAllFacade("app_server");
        }
        AuthFacadeToken.getInstance().expired();
        ApplicationLoader loader = RootApplication.loader;
        Intent intent = new Intent(ApplicationLoader.applicationContext.getPackageName() + ".LOGIN");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // This extra lets the login screen tell a device-authorisation removal apart from an
        // ordinary sign-out.
        intent.putExtra("fromAuthDelete", true);
        activity.startActivity(intent);
    }

    /**
     * 判断客户端前后台方案
     */
    public static boolean isAppOnForeground() {
        // Returns a list of application processes that are running on the
        // device

        ApplicationLoader loader = RootApplication.loader;
        ActivityManager activityManager = (ActivityManager)
                ApplicationLoader.applicationContext
                        .getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = ApplicationLoader.applicationContext.getPackageName();

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        // A null process list is treated as being in the background.
        if (appProcesses == null)
            return false;

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance
                    == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }

        return false;
    }

    public static void openHelpActivity(Context ctx, String title, String targetURL) {
        Intent intent = new Intent(ctx, HelpActivity.class);
        Bundle bundle = new Bundle();
        // These keys must match the ones HelpActivity reads.
        bundle.putString("title", title);
        bundle.putString("target_url", targetURL);
        intent.putExtras(bundle);
        ctx.startActivity(intent);
    }
}
