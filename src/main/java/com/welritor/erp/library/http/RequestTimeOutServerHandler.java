/*
 * Supplies the terminal-server re-login request. Login arguments are rebuilt from the stored
 * session through AuthHandler and sent as service MobileUserRegister with query type
 * TerminalLogin; sending and result handling come from RequestTimeOutDefaultHandler.
 */
package com.welritor.erp.library.http;

import android.content.Context;

import com.welritor.erp.library.account.AuthHandler;
import com.welritor.rcp.http.HttpRequestParams;

import java.util.HashMap;

public class RequestTimeOutServerHandler extends RequestTimeOutDefaultHandler {

    public RequestTimeOutServerHandler(Context context, String cookieKey) {
        super(context, cookieKey);
    }

    @Override
    public HttpRequestParams onCreateRequestParams() {
        HashMap<String, String> params = AuthHandler.onCreateLoginArgsFromSession(getContext());
        return new HttpRequestParams("MobileUserRegister", "TerminalLogin", params);
    }

}
