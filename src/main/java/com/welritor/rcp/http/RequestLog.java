/*
 * Logs a request failure at error level under the tag RcpRequest, with a message built by
 * String.format.
 */
package com.welritor.rcp.http;

import android.util.Log;

/**
 * Logs request errors.
 */
public class RequestLog {

    public static void error(RequestError error, String format, Object... args) {
        Log.e("RcpRequest", String.format(format, args), error);
    }
}
