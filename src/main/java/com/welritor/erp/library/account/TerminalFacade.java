/*
 * Asks the server, through an authenticated facade request, which app facade URL to use for this
 * device id and app package, and reports the result to a caller's Handler. A returned FACADEURL is
 * registered in FacadeManager under the app facade key and then sent with MSG_WHAT_SUCCESS. An
 * empty or absent value sends MSG_WHAT_EMPTY, and a failed call sends MSG_WHAT_ERROR with its
 * message.
 */
package com.welritor.erp.library.account;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.welritor.android.network.BaseClient;
import com.welritor.android.network.FacadeClient;
import com.welritor.android.network.Message;
import com.welritor.android.network.parser.JsonParser;
import com.welritor.android.network.protocol.ResponseProtocol;
import com.welritor.erp.library.http.FacadeManager;
import com.welritor.erp.library.utils.AppInfoUtils;

import java.util.HashMap;

public class TerminalFacade {
    public static final int MSG_WHAT_SUCCESS = 0;
    public static final int MSG_WHAT_EMPTY = 1;
    public static final int MSG_WHAT_ERROR = 2;

    public static void getTerminalFacadeForService(final Context context, final Handler handler) {
        HashMap<String, String> defaultHashMap = new HashMap<>();
        defaultHashMap.put("DEVICEID", TerminalToken.getDeviceId(context));
        defaultHashMap.put("APPPACKAGE", AppInfoUtils.getPackage(context));
        JsonParser<HashMap<String, String>> parser = new JsonParser<>(new TypeToken<HashMap<String, String>>() {
        });
        Message message = AuthHandler.buildRequestMessage("GetTerminalAppServer", defaultHashMap, parser);
        BaseClient.Callback callback = new BaseClient.Callback() {
            @Override
            public void onResult(Message request, Message response) {
                // A null response means the call succeeded and the parsed map sits in the
                // request's protocol; a non-null one carries the error.
                if (response == null) {
                    ResponseProtocol modeResponse = (ResponseProtocol) request.protocol;
                    HashMap<String, String> result = (HashMap<String, String>) modeResponse.getResponse();

                    String facadeUrl = null;
                    // E.g. a map {FACADEURL: ""} or one lacking the key both leave facadeUrl empty
                    // and end in MSG_WHAT_EMPTY.
                    if (result != null && result.size() > 0 && result.containsKey("FACADEURL")) {
                        facadeUrl = result.get("FACADEURL");
                    }
                    if (TextUtils.isEmpty(facadeUrl)) {
                        android.os.Message.obtain(handler, MSG_WHAT_EMPTY).sendToTarget();
                    } else {
                        // Stored before the handler is told, so a receiver that looks up the app
                        // facade already finds this URL.
                        saveFacadeUrl(context, facadeUrl);
                        android.os.Message.obtain(handler, MSG_WHAT_SUCCESS, facadeUrl).sendToTarget();
                    }
                } else {
                    android.os.Message.obtain(handler, MSG_WHAT_ERROR, response.msg).sendToTarget();
                }
            }
        };
        FacadeClient.requestFacade(context, message, callback, AuthHandler.buildRequestAuthTokenHandler(context));
    }

    private static void saveFacadeUrl(Context context, String facadeUrl) {
        FacadeManager.getInstance().putFacadeUrl(FacadeKeys.FACADE_APP, facadeUrl);
    }
}
