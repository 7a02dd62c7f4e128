/*
 * Wraps the pgyersdk library for crash reporting and update checks. checkUpdate first asks for
 * external storage permissions, then registers an update listener; when the server reports a
 * version the optional filter accepts and whose code is above the installed one, an
 * UpdateDialogCell dialog shows the version name and the release note with its bracket block
 * removed. The later button dismisses the dialog, or with forceExit also finishes the activity and
 * kills the process; the update button hands the bean's download URL to the SDK's download task.
 */
package com.welritor.sdk.track.update;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.pgyersdk.crash.PgyCrashManager;
import com.pgyersdk.javabean.AppBean;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;
import com.welritor.android.ApplicationLoader;
import com.welritor.android.rx.permissions.RxPermissions;
import com.welritor.sdk.track.model.VersionInfo;
import com.welritor.sdk.track.ui.cell.UpdateDialogCell;

import rx.functions.Action1;

public class AppUpdater {

    public interface UpdateFilter {
        boolean accept(VersionInfo versionInfo);
    }

    /**
     * Only hands the context to PgyCrashManager; it is independent of the update check.
     */
    public static final void registerCrashReporter(Context context) {
        PgyCrashManager.register(context);
    }

    public static void unregisterUpdate() {
        PgyUpdateManager.unregister();
    }

    /**
     * showNoUpdateToast gates the up-to-date toast, forceExit turns the later button into closing
     * the app and blocks back-key cancel, and a null filter accepts every version.
     */
    public static void checkUpdate(final Activity activity, final String title, final String cancelLabel, final boolean showNoUpdateToast, final boolean forceExit, final UpdateFilter filter) {
        RxPermissions.getInstance(activity).request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean granted) {
                // When granted is false nothing is registered and no check runs.
                if (granted) {
                    PgyUpdateManager.register(activity, new UpdateManagerListener() {
                        @Override
                        public void onUpdateAvailable(final String appInfoUrl) {
                            final AppBean appBean = getAppBeanFromString(appInfoUrl);
                            if (appBean != null) {
                                int serverVersionCode;
                                try {
                                    serverVersionCode = Integer.parseInt(appBean.getVersionCode());
                                } catch (NumberFormatException e) {
                                    // An unparsable server code becomes -1 and is still passed to
                                    // the filter.
                                    serverVersionCode = -1;
                                }

                                // The filter sees the raw release note with its block included, so
                                // it can decide from the parsed type, link or tags; rejecting
                                // returns before any version comparison.
                                if (filter != null && !filter.accept(new VersionInfo(serverVersionCode, appBean.getVersionName(), appBean.getReleaseNote()))) {
                                    return;
                                }

                                int versionCode = ApplicationLoader.getAppVersion();
                                Log.e("result", appInfoUrl + "******currVersion:" + versionCode);
                                // Only a strictly greater code shows the dialog; equal or lower
                                // codes end silently.
                                if (serverVersionCode > versionCode) {
                                    String releaseNote = appBean.getReleaseNote();
                                    // Cuts from the last "[" on, so "Fixes[2;dl;beta]" displays as
                                    // "Fixes"; a note that is only a block becomes empty and shows
                                    // the placeholder text.
                                    if (!TextUtils.isEmpty(releaseNote) && releaseNote.endsWith("]") && releaseNote.contains("[")) {
                                        releaseNote = releaseNote.substring(0, releaseNote.lastIndexOf("["));//解除扩展
                                    }
                                    StringBuilder builder = new StringBuilder();
                                    builder.append("版本：").append(appBean.getVersionName()).append("\n\n");
                                    builder.append("更新说明：").append("\n\n");
                                    builder.append(TextUtils.isEmpty(releaseNote) ? "暂无更新说明" : releaseNote);
                                    final UpdateDialogCell customView = new UpdateDialogCell(activity);
                                    final AlertDialog dialog = new AlertDialog.Builder(activity).setView(customView).show();
                                    dialog.setCanceledOnTouchOutside(false);
                                    // With forceExit the back key cannot dismiss it, and touches
                                    // outside never can, so the user must pick a button.
                                    dialog.setCancelable(!forceExit);
                                    customView.setTitle(title)
                                            .setContent(builder)
                                            .setButtons(forceExit ? "关闭应用" : "下次再说", "立即更新", new UpdateDialogCell.ButtonListener() {
                                                @Override
                                                public void onLater() {
                                                    dialog.dismiss();
                                                    if (forceExit) {
                                                        if (activity != null) {
                                                            activity.finish();
                                                        }
                                                        exitApp();
                                                    }
                                                }

                                                @Override
                                                public void onUpdate() {
                                                    dialog.dismiss();
                                                    UpdateManagerListener.startDownloadTask(activity, appBean.getDownloadURL());
                                                }
                                            });
                                }
                            }
                        }

                        @Override
                        public void onNoUpdateAvailable() {
                            if (showNoUpdateToast) {
                                Toast.makeText(activity, "已经是最新版!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }
        });
    }


    static void exitApp() {
        killProcess();
    }

    private static void killProcess() {
        try {
            // Kills the current process; if that throws, System.exit(0) ends the JVM instead.
            android.os.Process.killProcess(android.os.Process.myPid());
        } catch (Exception e) {
            System.exit(0);
        }

    }
}
