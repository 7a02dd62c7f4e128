/*
 * Timeout handler that builds a re-login call to TerminalLogin on the MobileUserRegister service
 * at the resolved server URL.
 */
package com.welritor.erp.library.http;

import android.content.Context;

import com.welritor.erp.library.account.AuthHandler;
import com.welritor.rcp.http.RequestParams;

import java.util.HashMap;

public class PostReqTimeOutHandlerForServer extends PostRequestTimeoutHandler {

    public PostReqTimeOutHandlerForServer(Context context, String cookieKey) {
        super(context, cookieKey);
    }

    @Override
    public RequestParams onCreateRequestParams() {
        // The login arguments come from AuthHandler, built from the stored session for this
        // context.
        HashMap<String, String> args = AuthHandler.onCreateLoginArgsFromSession(getContext());
        return PostRequestHandler.createHttpParams(PostRequestHandler.resolveServerUrl(getCookieKey()), "MobileUserRegister", "TerminalLogin", args);
    }
}
