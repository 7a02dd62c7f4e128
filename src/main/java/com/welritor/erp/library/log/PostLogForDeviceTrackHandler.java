/*
 * Sends a log line to the server by starting ServerLogService with an optional "log" extra. A null
 * or empty log starts the service without the extra. The application context is used, so the
 * service start is not tied to the caller's context.
 */
package com.welritor.erp.library.log;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.welritor.erp.library.service.ServerLogService;

public class PostLogForDeviceTrackHandler {

    public static void writeLog(Context context, String log) {
        Intent intent = new Intent(context, ServerLogService.class);
        if (!TextUtils.isEmpty(log)) {
            intent.putExtra("log", log);
        }
        context.getApplicationContext().startService(intent);
    }

    public static void writeLog(Context context) {
       writeLog(context,null);
    }
}
