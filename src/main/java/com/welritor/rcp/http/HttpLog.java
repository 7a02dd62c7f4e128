package com.welritor.rcp.http;

import android.util.Log;

/**
 * Logs notes of the HTTP layer.
 */
public class HttpLog {

    public static void log(String text) {
        Log.d("RcpHttp", text);
    }
}
