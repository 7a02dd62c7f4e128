/*
 * Base for session-expiry handlers. It keeps a context and the cookie key naming the session to
 * renew, and subclasses build the re-login Request for a URL.
 */
package com.welritor.erp.library.http;

import android.content.Context;
import android.os.Handler;

import com.welritor.rcp.http.Request;

public abstract class RequestTimeoutHandler {

    Context context;
    final String cookieKey;

    public RequestTimeoutHandler(Context context, String cookieKey) {
        // Only the application context is kept, so a handler never holds the caller's Activity.
        this.context = context.getApplicationContext();
        this.cookieKey = cookieKey;
    }

    public Context getContext() {
        return context;
    }

    public String getCookieKey() {
        return cookieKey;
    }

    public abstract Request onRequestTimeout(String mUrl, Handler handler);

}
