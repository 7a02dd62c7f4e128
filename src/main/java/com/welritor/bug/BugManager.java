/*
 * Wraps the Bugly SDK for crash reports, custom logs and in-app upgrades behind static methods.
 * init must run first. It fills the Beta upgrade settings from UpdateConfig, installs a dialog
 * listener that trims the feature text, builds a BuglyStrategy from CrashConfig and starts Bugly,
 * guarded by isInited. After that, the upgrade methods trigger checks, which an Interceptor can
 * gate on the current UpgradeInfo. The report and log methods forward to CrashReport and BuglyLog,
 * substituting a default scene tag where the given one is not valid.
 */
package com.welritor.bug;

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
import com.welritor.bugly.CrashConfig;

public class BugManager {
    public static final String TAG = "Bugly";

    /**
     * Set only after Bugly.init returns. A call with a null bugConfig therefore leaves it false,
     * and a later call can still initialise. It is volatile so other threads see the update.
     */
    public static volatile boolean isInited;

    /**
     * Does nothing when already initialised or when bugConfig is null. Whenever bugConfig is
     * given, updateConfig is read for the icons, the banner and the activities.
     */
    public static final void init(Context context, CrashConfig bugConfig, UpdateConfig updateConfig) {
        // 初始化Bugly
        if (isInited) {
            return;
        }
        if (bugConfig != null) {
            Beta.autoInit = true;
            Beta.autoCheckUpgrade = true;
            // Both values are in milliseconds: 60 * 1000 = 60000 between automatic checks, and 3 *
            // 1000 = 3000 before the first one.
            Beta.upgradeCheckPeriod = 60 * 1000;
            Beta.initDelay = 3 * 1000;
            Beta.largeIconId = updateConfig.largeIconId;
            Beta.smallIconId = updateConfig.smallIconId;
            Beta.defaultBannerId = updateConfig.defaultBannerId;
            Beta.storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            Beta.showInterruptedStrategy = false;
            //自定义版本检测更新弹出界面
            Beta.upgradeDialogLifecycleListener = new UILifecycleListener<UpgradeInfo>() {
                @Override
                public void onCreate(Context context, View view, UpgradeInfo upgradeInfo) {
                    Log.d(TAG, "onCreate");

                    // 通过tag找到更新说明的view，去掉末尾"[...]"部分后显示
                    String newFeatureText = upgradeInfo.newFeature;
                    // Only text that ends in ']' and also contains '[' is trimmed, cutting
                    // everything from the last '['. For example, "Faster start[x]" is shown as
                    // "Faster start". Other text keeps what the dialog already shows.
                    if (!TextUtils.isEmpty(newFeatureText) && newFeatureText.endsWith("]") && newFeatureText.contains("[")) {
                        String newFeature = newFeatureText.substring(0, newFeatureText.lastIndexOf("["));
                        TextView upgradeFeature = view.findViewWithTag("beta_upgrade_feature");
                        if (upgradeFeature != null) {
                            upgradeFeature.setText(newFeature);
                        }
                    }
                }

                @Override
                public void onStart(Context context, View view, UpgradeInfo upgradeInfo) {
                    Log.d(TAG, "onStart");
                }

                @Override
                public void onResume(Context context, View view, UpgradeInfo upgradeInfo) {
                    Log.d(TAG, "onResume");
                }

                @Override
                public void onPause(Context context, View view, UpgradeInfo upgradeInfo) {
                    Log.d(TAG, "onPause");
                }

                @Override
                public void onStop(Context context, View view, UpgradeInfo upgradeInfo) {
                    Log.d(TAG, "onStop");
                }

                @Override
                public void onDestroy(Context context, View view, UpgradeInfo upgradeInfo) {
                    Log.d(TAG, "onDestory");
                }
            };
            // Each activity from UpdateConfig is added to Beta.canShowUpgradeActs before
            // Bugly.init starts the SDK.
            for (Class<? extends Activity> actClass : updateConfig.upgradeActivities) {
                Beta.canShowUpgradeActs.add(actClass);
            }
            BuglyStrategy strategy = new BuglyStrategy();
            strategy.setAppChannel(bugConfig.getAppChannel());
            strategy.setAppPackageName(bugConfig.getPackageName());
            CrashReport.CrashHandleCallback crashHandleCallback = bugConfig.getCrashHandleCallback();
            if (crashHandleCallback != null) {
                strategy.setCrashHandleCallback(crashHandleCallback);
            }
            // The same flag marks the device as a development device and is passed as the debug
            // argument to Bugly.init.
            boolean isDebug = bugConfig.isDevelopmentDevice();//是否为测试包，默认为false
            CrashReport.setIsDevelopmentDevice(context, isDebug);
            BuglyLog.setCache(30 * 1024);//暂存区大小
            Bugly.init(context.getApplicationContext(), bugConfig.getAppId(), isDebug, strategy);
            isInited = true;
        }
    }

    public static void checkUpgrade() {
        Beta.checkUpgrade();
    }

    public static void checkUpgradeForAuto() {
        checkUpgradeForAuto(null);
    }

    /**
     * With an interceptor, the check runs only when shouldUpdate returns true for the UpgradeInfo
     * that Beta currently holds. Without one, it always runs. Both paths call checkUpgrade(false,
     * false), unlike the no-argument form used by checkUpgrade().
     */
    public static void checkUpgradeForAuto(Interceptor interceptor) {
        if (interceptor != null) {
            if (interceptor.shouldUpdate(getUpgradeInfo())) {
                Beta.checkUpgrade(false, false);
            }
        } else {
            Beta.checkUpgrade(false, false);
        }

    }

    public static UpgradeInfo getUpgradeInfo() {
        return Beta.getUpgradeInfo();
    }

    public static void createBugUser(String userId) {
        CrashReport.setUserId(userId);
    }

    /**
     * Adds the pair only while there are fewer than ten entries. At size 9 it is added, making 10;
     * at size 10 or more the call is silently ignored.
     */
    public static void createBugUser(Context context, String key, String value) {
        if (CrashReport.getUserDatasSize(context) <= 9) {
            CrashReport.putUserData(context, key, value);
        }
    }

    public static void postCrash(Throwable throwable) {
        CrashReport.postCatchedException(throwable);
    }

    public static void postCrash(Context context, Throwable throwable) {
        postCrash(context, BuglyUserSceneTag.DEFAULT, throwable);
    }

    public static void postCrash(Context context, int userSceneTag, Throwable throwable) {
        CrashReport.setUserSceneTag(context, userSceneTag);
        postCrash(throwable);
    }

    public static void postBuglyLog(String tag, String msg, Throwable throwable) {
        BuglyLog.e(tag, msg, throwable);
    }

    public static void postBuglyLog(String tag, String msg) {
        BuglyLog.e(tag, msg);
    }

    /**
     * The tag doubles as the message text.
     */
    public static void postBuglyLog(String tag, Throwable throwable) {
        BuglyLog.e(tag, tag, throwable);
    }

    public static void setUserSceneTag(Context context, int tag) {
        // Tags that are not positive fall back to the default: 0 or -3 become 1, while 5 stays 5.
        CrashReport.setUserSceneTag(context, tag <= 0 ? BuglyUserSceneTag.DEFAULT : tag);
    }

    public static void putUserData(Context context, String key, String value) {
        CrashReport.putUserData(context, key, value);
    }

    public static void v(String tag, String msg) {
        BuglyLog.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        BuglyLog.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        BuglyLog.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        BuglyLog.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        BuglyLog.e(tag, msg);
    }

    /**
     * Lets callers veto an automatic upgrade check; returning false skips it.
     */
    public interface Interceptor {
        boolean shouldUpdate(UpgradeInfo upgradeInfo);
    }
}
