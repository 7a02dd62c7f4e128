package com.welritor.erp.library.push;

import android.util.Log;

import com.tencent.android.tpush.XGNotifaction;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.XGPushNotifactionCallback;

public class PushUtils {
    /**
     * Every SDK notification goes through the handler. Any exception is caught and logged, so a
     * failing handler leaves a trace.
     */
    public static <T extends PushMessageBaseHandler> void processNotifactionCallback(final T handler) {
        XGPushManager.setNotifactionCallback(new XGPushNotifactionCallback() {
            @Override
            public void handleNotify(XGNotifaction notifaction) {
                try {
                    handler.process(notifaction);
                } catch (Exception e) {
                    Log.e("PushUtils", "Error handling push notification", e);
                }
            }
        });
    }
}
