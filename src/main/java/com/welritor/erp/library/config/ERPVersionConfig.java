/*
 * Fetches the server's version number for one facade on the IntentService worker thread and keeps
 * it as an int in the app's default shared preferences. syncERPVersion queues the service with the
 * facade code and the app's package name as extras. onHandleIntent sends the request only when
 * that facade has an entity with a non-empty URL. The response callback stores the parsed number,
 * or -1, and then posts onERPVersionChanged so listeners can read getERPVersion again.
 */
package com.welritor.erp.library.config;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.welritor.android.ApplicationLoader;
import com.welritor.android.log.FileLog;
import com.welritor.android.www.erp.ERPDelegate;
import com.welritor.erp.library.base.LibraryNotificationCenter;
import com.welritor.erp.library.db.entity.FacadesEntity;
import com.welritor.erp.library.http.FacadeManager;
import com.welritor.erp.library.network.ERPTokenProtocol;
import com.welritor.erp.library.network.FacadeConnectManager;

import java.util.HashMap;
import java.util.Map;

public class ERPVersionConfig extends IntentService {

    /**
     * Called from the response callback; it only writes through to preferences and keeps no
     * in-memory copy.
     */
    static void applyERPVersion(int version) {
        saveERPVersion(version);
    }

    public ERPVersionConfig() {
        super("ERPVersionConfig");
    }

    /**
     * -1 means no version has been stored, or the last request failed or returned an empty body.
     */
    public static int getERPVersion() {
        int value = PreferenceManager.getDefaultSharedPreferences(ApplicationLoader.applicationContext)
                .getInt("ERPVersion", -1);
        return value;
    }

    /**
     * commit() writes to disk synchronously and blocks the calling thread until the write
     * finishes.
     */
    private static void saveERPVersion(int version) {
        PreferenceManager.getDefaultSharedPreferences(ApplicationLoader.applicationContext)
                .edit().putInt("ERPVersion", version).commit();
    }

    private void requestERPVersion(Context context, String facadeCode, String packageName) {
        Map<String, Object> params = new HashMap<>();
        params.put("PACKAGE", packageName);
        FacadeConnectManager.sendRequest(context, facadeCode,
                ERPTokenProtocol.instance(facadeCode, "CloudVersion", "GetFacadeVersion", params),
                new ERPDelegate() {
                    @Override
                    public void run(Object result, Exception err) {
                        handleVersionResponse((String) result, err);
                    }

                    public void handleVersionResponse(String result, Exception e) {
                        // An error and an empty body both store -1. A non-numeric body is only
                        // logged and keeps the earlier stored value: "12" stores 12, while "abc"
                        // leaves the value unchanged.
                        if (e == null) {
                            if (TextUtils.isEmpty(result)) {
                                applyERPVersion(-1);
                            } else {
                                try {
                                    applyERPVersion(Integer.parseInt(result));
                                } catch (NumberFormatException ex) {
                                    FileLog.e(ex);
                                }
                            }
                        } else {
                            applyERPVersion(-1);
                        }
                        // This is posted on every branch, including a parse failure, so a
                        // notification does not always mean the value changed.
                        LibraryNotificationCenter.getInstance().postNotificationName(LibraryNotificationCenter.onERPVersionChanged);
                    }
                });
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String facadeCode = intent.getStringExtra("COOKIEKEY");
        String packageName = intent.getStringExtra("PACKAGE");
        FacadesEntity entity = FacadeManager.getInstance().getFacadesEntity(facadeCode);
        // With no entity, or an empty URL, nothing is sent and no notification is posted.
        if (entity == null) {
            return;
        }
        String url = entity.getUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Context context = getApplicationContext();
        this.requestERPVersion(context, facadeCode, packageName);
    }

    public static void syncERPVersion(Context context, String host) {
        Intent intent = new Intent(context, ERPVersionConfig.class);
        // The host string travels under "COOKIEKEY" and is read back in onHandleIntent as the
        // facade code.
        intent.putExtra("COOKIEKEY", host);
        intent.putExtra("PACKAGE", context.getPackageName());
        context.startService(intent);
    }
}
