/*
 * Runs on the IntentService worker thread to report this device's push token to the auth facade
 * server. It gathers the package name, a device fingerprint id, an OS, manufacturer and model
 * string, and the token from the PUSHTOKEN extra. These go into an XProtocol call to
 * uploadDeviceToken that carries the current auth token, and the call is sent asynchronously.
 * Failures are only logged and nothing retries.
 */
package com.welritor.erp.library.push;

import android.app.IntentService;
import android.content.Intent;
import android.os.Build;

import com.fasterxml.jackson.databind.JsonNode;
import com.welritor.android.common.UniqueCode;
import com.welritor.android.log.FileLog;
import com.welritor.android.www.XConnectionManager;
import com.welritor.android.www.x.XDelegate;
import com.welritor.android.www.x.XProtocol;
import com.welritor.erp.library.config.AuthFacadeConfig;
import com.welritor.erp.library.config.AuthFacadeToken;
import com.welritor.erp.library.utils.AppInfoUtils;

import java.util.HashMap;
import java.util.Map;

public class UploadPushTokenService extends IntentService {

    /**
     * The system creates the service through this no-argument constructor.
     */
    public UploadPushTokenService() {
        super("UploadPushTokenService");
    }

    public UploadPushTokenService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        try {
            // A missing extra leaves the token null, and the null is still sent.
            String pushToken = intent.getStringExtra("PUSHTOKEN");
            Map<String, String> data = new HashMap<>();
            data.put("APPID", AppInfoUtils.getPackageName(getApplicationContext()));
            data.put("DEVICEID", UniqueCode.createNewFingerID(getApplicationContext()).second);
            String deviceInfo = "Android " + Build.VERSION.SDK_INT;
            // For example, API level 30 gives a value like "Android 30;Maker;Model".
            data.put("DEVICEINFO", deviceInfo + ";" + Build.MANUFACTURER + ";" + Build.MODEL);
            data.put("PUSHTOKEN", pushToken);
            XProtocol protocol = new XProtocol(AuthFacadeConfig.getUrl(), "handle", "uploadDeviceToken", data);
            protocol.withToken(AuthFacadeToken.getInstance().value());
            // The response body is ignored; only an error is logged.
            XConnectionManager.getInstance().sendXRequest(protocol, new XDelegate() {
                @Override
                public void run(JsonNode response, Exception e) {
                    if (e != null) {
                        FileLog.e("Upload Push Token ERROR,cause:" + e.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            FileLog.e("Upload Push Token ERROR,cause:" + e.getMessage());
        }
    }
}
