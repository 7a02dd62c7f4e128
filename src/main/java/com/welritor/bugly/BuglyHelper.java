/*
 * Sets up the Bugly crash-reporting and Beta upgrade SDKs once per process and wraps their
 * reporting and logging calls. initBugly copies settings from CrashConfig and BetaConfig into
 * Beta's static fields, installs an upgrade-dialog listener, builds a BuglyStrategy and calls
 * Bugly.init last, after every Beta field is assigned. The remaining methods pass their arguments
 * straight to CrashReport, BuglyLog or Beta.
 */
package com.welritor.bugly;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.tencent.bugly.Bugly;
import com.tencent.bugly.BuglyStrategy;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;
import com.tencent.bugly.beta.ui.UILifecycleListener;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;

public class BuglyHelper {
    /**
     * Set to true only after Bugly.init returns; volatile makes the write visible to other
     * threads.
     */
    public static volatile boolean initialized = false;

    /**
     * Does nothing when already initialized or when config is null; a null config leaves
     * initialized false, so a later call can still initialize. betaConfig is read whenever config
     * is non-null.
     */
    public static final void initBugly(Context context, CrashConfig config, BetaConfig betaConfig) {
        if (initialized) {
            return;
        }
        if (config != null) {
            Beta.autoInit = true;
            Beta.autoCheckUpgrade = true;
            // The check period is 60 * 1000 = 60000 ms, and the initial delay is 3 * 1000 = 3000
            // ms.
            Beta.upgradeCheckPeriod = 60 * 1000;
            Beta.initDelay = 3 * 1000;
            Beta.largeIconId = betaConfig.largeIconId;
            Beta.smallIconId = betaConfig.smallIconId;
            Beta.defaultBannerId = betaConfig.defaultBannerId;
            // Beta's storage directory is set to the shared public Downloads directory.
            Beta.storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            Beta.showInterruptedStrategy = false;

            // Each lifecycle callback delegates to a handle method; only handleCreate changes the
            // view, and the others only log.
            Beta.upgradeDialogLifecycleListener = new UILifecycleListener<UpgradeInfo>() {
                @Override
                public void onCreate(Context context, View view, UpgradeInfo upgradeInfo) {
                    handleCreate(context, view, upgradeInfo);
                }

                @Override
                public void onStart(Context context, View view, UpgradeInfo upgradeInfo) {
                    handleStart(context, view, upgradeInfo);
                }

                @Override
                public void onResume(Context context, View view, UpgradeInfo upgradeInfo) {
                    handleResume(context, view, upgradeInfo);
                }

                @Override
                public void onPause(Context context, View view, UpgradeInfo upgradeInfo) {
                    handlePause(context, view, upgradeInfo);
                }

                @Override
                public void onStop(Context context, View view, UpgradeInfo upgradeInfo) {
                    handleStop(context, view, upgradeInfo);
                }

                @Override
                public void onDestroy(Context context, View view, UpgradeInfo upgradeInfo) {
                    handleDestroy(context, view, upgradeInfo);
                }

                public void handleCreate(Context context, View view, UpgradeInfo upgradeInfo) {
                    Log.d("Bugly", "onCreate");
                    String newFeature = upgradeInfo.newFeature;
                    // Feature text is replaced only when it ends with "]" and contains "[". Everything from the
                    // last "[" onward is dropped, e.g. "Fix login[1.2]" shows "Fix login".
                    if (TextUtils.isEmpty(newFeature) || !newFeature.endsWith("]") || newFeature.lastIndexOf("[") < 0) {
                        return;
                    }
                    String text = newFeature.substring(0, newFeature.lastIndexOf("["));
                    // The trimmed text is shown only if the dialog view has a TextView tagged
                    // "beta_upgrade_feature"; otherwise nothing changes.
                    TextView textView = view.findViewWithTag("beta_upgrade_feature");
                    if (textView != null) {
                        textView.setText(text);
                    }
                }

                public void handleStart(Context context, View view, UpgradeInfo upgradeInfo) {
                    Log.d("Bugly", "onStart");
                }

                public void handleResume(Context context, View view, UpgradeInfo upgradeInfo) {
                    Log.d("Bugly", "onResume");
                }

                public void handlePause(Context context, View view, UpgradeInfo upgradeInfo) {
                    Log.d("Bugly", "onPause");
                }

                public void handleStop(Context context, View view, UpgradeInfo upgradeInfo) {
                    Log.d("Bugly", "onStop");
                }

                public void handleDestroy(Context context, View view, UpgradeInfo upgradeInfo) {
                    Log.d("Bugly", "onDestory");
                }
            };

            // The activities are appended to Beta's list, and entries already there are kept.
            for (Class<? extends Activity> cls : betaConfig.canShowUpgradeActs) {
                Beta.canShowUpgradeActs.add(cls);
            }

            BuglyStrategy strategy = new BuglyStrategy();
            strategy.setAppChannel(config.getAppChannel());
            strategy.setAppPackageName(config.getPackageName());
            // The crash callback is optional; when it is absent, the strategy is left without one.
            CrashReport.CrashHandleCallback crashHandleCallback = config.getCrashHandleCallback();
            if (crashHandleCallback != null) {
                strategy.setCrashHandleCallback(crashHandleCallback);
            }

            boolean isDevMod = config.isDevelopmentDevice();
            CrashReport.setIsDevelopmentDevice(context, isDevMod);
            // Sets Bugly's log cache size to 1024 * 30 = 30720.
            BuglyLog.setCache(1024 * 30);

            // The application context is passed so the SDK is not handed an Activity that may have
            // been given as context.
            Bugly.init(context.getApplicationContext(), config.getAppId(), isDevMod, strategy);
            initialized = true;
        }
    }

    public static void checkUpgrade(UpgradeFilter upgradeFilter) {
        // A null filter always allows the check; otherwise the filter is given Beta's current
        // upgrade info and decides.
        boolean canShowUpgrade = upgradeFilter == null || upgradeFilter.accept(getUpgradeInfo());
        if (canShowUpgrade) {
            Beta.checkUpgrade(false, false);
        }
    }

    public static UpgradeInfo getUpgradeInfo() {
        return Beta.getUpgradeInfo();
    }

    public interface UpgradeFilter {
        boolean accept(UpgradeInfo upgradeInfo);
    }

    public static void reportException(Context context, int crashId, Throwable throwable) {
        // The scene tag is set before posting, so it applies to this exception report.
        CrashReport.setUserSceneTag(context, crashId);
        CrashReport.postCatchedException(throwable);
    }

    public static void logError(String tag, Throwable throwable) {
        // The tag is used as both the log tag and the text.
        BuglyLog.e(tag, tag, throwable);
    }

    public static void logMessage(String tag, String message) {
        // Logged at error level.
        BuglyLog.e(tag, message);
    }

    public static void putUserData(Context context, String key, String data) {
        // Attaches a key/value pair to the data Bugly sends with crash reports.
        CrashReport.putUserData(context, key, data);
    }
}
