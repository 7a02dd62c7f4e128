/*
 * Started service that posts a terminal-track log to the server. onStartCommand reads an optional
 * "log" extra. With none, it builds a login summary from the "facade_app" session and passes it on
 * as the log text. writeLog(Context, String) adds the version code, device id, package, collected
 * app and device info, and GUIDs from the "facade_terminal" session, then posts
 * WriteTerminalTrack. Each request is tied to its start id so that its callback ends only that
 * start. Any failure is written through CrashHandler.writeCrash.
 */
package com.welritor.erp.library.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.google.gson.reflect.TypeToken;
import com.welritor.android.io.json.JacksonMapper;
import com.welritor.erp.extend.crash.CrashHandler;
import com.welritor.erp.library.account.TerminalToken;
import com.welritor.erp.library.db.entity.LoginInfo;
import com.welritor.erp.library.http.FacadeManager;
import com.welritor.erp.library.http.PostRequestHandler;
import com.welritor.erp.library.http.RmPostRequest;
import com.welritor.erp.library.utils.AppInfoUtils;
import com.welritor.erp.library.utils.RmDateUtils;
import com.welritor.erp.library.utils.VersionUtil;
import com.welritor.rcp.http.RequestArgs;
import com.welritor.rcp.http.RequestError;
import com.welritor.rcp.http.RequestListener;
import com.welritor.rcp.util.JsonUtils;
import com.welritor.rcp.util.StringUtils2;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class ServerLogService extends Service {

    public static final String KEY_LOG = "log";

    public class LocalBinder extends Binder {
    }

    private final IBinder binder = new LocalBinder();

    private RmPostRequest postRequest;

    private int lastStartId;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Set before writeLog runs, because writeLog copies it into the request's callback.
        lastStartId = startId;
        String log = null;
        if (intent != null) {
            log = intent.getStringExtra(KEY_LOG);
        }

        try {
            if (TextUtils.isEmpty(log)) {
                writeLog(getApplicationContext());
            } else {
                writeLog(getApplicationContext(), log);
            }
        } catch (Exception e) {
            // Any failure while building or sending is recorded as a crash entry, and this start
            // ends.
            CrashHandler.writeCrash(getApplicationContext(), "日志异常:" + e.toString());
            stopSelf(startId);
        }

        // After the process is killed, the system may restart the service with a null intent. The
        // null check above then sends it down the login-summary path.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (postRequest != null) {
            postRequest.cancel();
        }
    }

    public void writeLog(Context context, String publicLog) {
        if (StringUtils2.isEmpty(publicLog)) {
            publicLog = "";
        }

        HashMap<String, Object> params = new HashMap<>();

        // Stays 0 if the package lookup fails.
        int versionCode = 0;
        try {
            versionCode = VersionUtil.getVersionCode(context);
        } catch (PackageManager.NameNotFoundException e) {

        }
        params.put("VERSIONCODE", versionCode);
        params.put("DEVICEID", TerminalToken.getDeviceId(context));
        params.put("PACKAGE", AppInfoUtils.getPackage(context));
        params.put("PUBLICLOG", publicLog);

        LinkedHashMap<String, String> privateMap = new LinkedHashMap<>();
        CrashHandler.putInfo(privateMap, "AppMap", CrashHandler.collectAppsInfo(context));
        CrashHandler.putInfo(privateMap, "DeviceMap", CrashHandler.collectDevicesInfo(context));

        params.put("PRIVATELOG", JsonUtils.toJson(privateMap));

        // Without terminal login info, both GUIDs are sent as empty strings.
        LoginInfo info = FacadeManager.getInstance().getSessionEntity("facade_terminal").getLoginInfo();
        params.put("ORGGUID", info != null ? info.OrgGuid : "");
        params.put("OPERATORGUID", info != null ? info.OperatorGuid : "");

        // Copied to a final local so that a later start overwriting lastStartId can't change it.
        // stopSelf(id) only stops the service when id is the most recent start, so an older
        // response won't end a newer start's work.
        final int requestStartId = lastStartId;
        RequestArgs request = new RequestArgs("PostAppCrash.aspx", "WriteTerminalTrack", params);
        // Holds only the latest request; onDestroy cancels that one.
        postRequest = PostRequestHandler.instance("facade_terminal").exec(context, request, new RequestListener() {
            @Override
            public void onSuccess(Object o) {
                String response = (String) o;
                handleLogResponse(response);
                stopSelf(requestStartId);
            }

            @Override
            public void onError(RequestError error) {
                CrashHandler.writeCrash(getApplicationContext(), "日志异常:" + error.toString());
                stopSelf(requestStartId);
            }
        });
    }

    public void writeLog(Context context) {
        LoginInfo info = FacadeManager.getInstance().getSessionEntity("facade_app").getLoginInfo();

        // Holds operator code and name, org code and name, device id, and the current time as
        // "yyyy-MM-dd HH:mm:ss". It is serialized to JSON and becomes PUBLICLOG.
        HashMap<String, String> privateMap = new HashMap<>();
        privateMap.put("登录人", info.OperatorCode + "-" + info.OperatorName);
        privateMap.put("组织机构", info.OrgCode + "-" + info.OrgName);
        privateMap.put("设备ID", TerminalToken.getDeviceId(context));
        privateMap.put("登录时间", RmDateUtils.FormatToString(new Date(), "yyyy-MM-dd HH:mm:ss"));

        // If serialization throws, no request is sent for this start.
        try {
            String varData = JacksonMapper.getInstance().writeValueAsString(privateMap);
            writeLog(context, varData);
        } catch (JsonProcessingException e) {

        }
    }

    private void handleLogResponse(String response) {
        // The response is a JSON string. A non-empty value is a server-side error message. The
        // caller then stops the service for this request's start either way.
        String error = JsonUtils.fromJson(response, new TypeToken<String>() {
        });
        if (!TextUtils.isEmpty(error)) {
            CrashHandler.writeCrash(getApplicationContext(), "日志异常:" + error);
        }
    }
}
