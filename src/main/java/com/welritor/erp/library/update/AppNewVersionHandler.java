package com.welritor.erp.library.update;

import android.content.Context;
import android.content.SharedPreferences;

import com.welritor.erp.library.http.RequestServerHandler;
import com.welritor.erp.library.http.RmRequest;
import com.welritor.erp.library.utils.AppInfoUtils;
import com.welritor.erp.library.utils.AppPackageHelper;
import com.welritor.rcp.http.RequestParams;
import com.welritor.rcp.http.ResponseListener;

import java.util.HashMap;

/**
 * Asks the terminal server whether a newer build of this app exists. The reply is a map
 * {VERSIONCODE, VERSION, NOTE, UPDATEURL} (see AppNewVersion), empty when the installed build is current. Also
 * remembers the id of the running APK download.
 */
public class AppNewVersionHandler {
    private static final String PREFERENCES = "app_new_version";
    private static final String KEY_DOWNLOAD_ID = "download_id";

    public static RmRequest findAppNewVersion(Context context, ResponseListener listener) {
        HashMap<String, String> args = new HashMap<>();
        args.put("PACKAGE", AppInfoUtils.getPackage(context));
        args.put("VERSIONCODE", String.valueOf(AppPackageHelper.getAppVersion(context)));
        return RequestServerHandler.exec(context, new RequestParams("MobileTerminalsManager", "GetAppNewVersion", args), listener);
    }

    public static void setAppNewVersionDownLoadReference(Context context, long downloadId) {
        getPreferences(context).edit().putLong(KEY_DOWNLOAD_ID, downloadId).apply();
    }

    public static void onAppNewVersionDownLoadCompleted(Context context) {
        getPreferences(context).edit().remove(KEY_DOWNLOAD_ID).apply();
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
