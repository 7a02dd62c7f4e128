/*
 * Checks for an app update through one of two paths, chosen by a stored preference, and filters
 * each offered update by version code, company code and user phone. checkVersion reloads the
 * preference into needDevUpdate, then hands BugManager or MonitorHelper an interceptor whose
 * answer comes from needUpdate. needDevUpdate writes the preference and reloads the flag, so the
 * next checkVersion takes the new path.
 */
package com.welritor.health.pharmacy.client.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.welritor.android.ApplicationLoader;
import com.welritor.bug.BugManager;
import com.welritor.erp.library.ui.cells.ToastCell;
import com.welritor.health.application.account.AccountAuthForDoctor365;
import com.welritor.health.application.db.entity.AuthSessionEntity;
import com.welritor.health.application.db.entity.CompanyEntity;
import com.welritor.health.pharmacy.client.R;
import com.welritor.sdk.track.help.MonitorHelper;
import com.welritor.sdk.track.module.AppUpdateInfo;
import com.tencent.bugly.beta.UpgradeInfo;

import java.util.List;

/**
 * Description: 应用版本更新管理类
 */
public class VersionManager {
    /**
     * Holds a cached copy of the version_update_type preference. It defaults to false, which
     * selects the MonitorHelper path.
     */
    private static volatile boolean needDevUpdate;

    public static void checkVersion(Activity activity) {
        checkVersion(activity, false);
    }

    public static void checkVersion(final Activity context, final boolean showNoUpdate) {
        update(context);

        if (needDevUpdate) {
            BugManager.checkUpgradeForAuto(new BugManager.Interceptor() {
                @Override
                public boolean shouldUpdate(UpgradeInfo info) {
                    // A null upgrade info is declined, and no toast is shown.
                    if (info == null) {
                        return false;
                    }
                    AppUpdateInfo appInfo = new AppUpdateInfo(info.versionCode, info.versionName, info.newFeature);
                    return needUpdate(context, appInfo, showNoUpdate);
                }
            });

        } else {
            MonitorHelper.checkUpdate(context, context.getString(R.string.app_name), context.getPackageName() + ".fileProvider", showNoUpdate, false, new MonitorHelper.Interceptor() {
                @Override
                public boolean shouldUpdate(AppUpdateInfo info) {
                    return needUpdate(context, info, showNoUpdate);
                }
            });
        }
    }

    public static void onRootActivityDestroy() {
        MonitorHelper.unregisterUpdate();
    }

    private static void update(Context context) {
        needDevUpdate = get(context).getBoolean("version_update_type", false);
    }

    /**
     * commit writes synchronously, so the update call that follows reads the new value.
     */
    public static void needDevUpdate(Context context, boolean devUpdate) {
        get(context).edit().putBoolean("version_update_type", devUpdate).commit();
        update(context);
    }

    private static SharedPreferences get(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    private static boolean needUpdate(Context context, AppUpdateInfo info, boolean showNoUpdate) {
        int currentVersion = info.getTargetVersionCode();
        String currentOrgCode = info.getTargetOrgGuid();
        List<String> currentPhones = info.getTargetPhoneNumbers();
        boolean needUpdate = true;
        int localVerCode = ApplicationLoader.getAppVersion();
        CompanyEntity companyEntity = AccountAuthForDoctor365.findCompany();
        String orgCode = companyEntity == null ? "" : companyEntity.getCompanyCode();
        AuthSessionEntity authSessionEntity = AccountAuthForDoctor365.findSession();
        String phone = authSessionEntity == null ? "" : authSessionEntity.getUserCode();
        // An update marked ignore skips every filter and is accepted. Otherwise it is declined
        // when a nonzero target version differs from the local one, when the company codes differ
        // ignoring case (a null target code always differs), or when a non-empty phone list lacks
        // the session user code. For example, target 12 with local 11 is declined.
        if (!info.isIgnore()) {
            if (currentVersion != 0 && localVerCode != currentVersion || !orgCode.equalsIgnoreCase(currentOrgCode) || (currentPhones != null && currentPhones.size() != 0 && !currentPhones.contains(phone))) {
                needUpdate = false;
            }
        }
        // The "already up to date" toast shows only for a declined update on a check started with
        // showNoUpdate.
        if (!needUpdate && showNoUpdate) {
            ToastCell.toast(context, "已经是最新版本了！");
        }
        return needUpdate;
    }

}
