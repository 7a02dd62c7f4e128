/*
 * Holds the Bundle key used to pass a message between screens and sends a request marking one
 * message as read by its guid.
 */
package com.welritor.erp.library.ui.message;

import android.content.Context;

import com.welritor.erp.library.http.RequestAppHandler;
import com.welritor.rcp.util.StringUtils2;
import com.welritor.rcp.http.HttpRequestParams;
import com.welritor.rcp.http.RequestCallback;
import com.welritor.rcp.http.RequestError;

public class MessageUtils {

    public static final String MESSAGE_BUNDLE_KEY = "MESSAGE_ITEM";

    public static void markMessageReaded(final Context context, final String guid) {
        // A null or empty guid sends no request.
        if(StringUtils2.isEmpty(guid)){
            return;
        }

        HttpRequestParams params = new HttpRequestParams("CloudBaseFacade",
                "MarkMessageReaded", guid);

        // Success and error are both ignored, and the request handle is not kept, so the call
        // cannot be cancelled or retried.
        RequestAppHandler.exec(context, "facade_app", params, new RequestCallback() {
            @Override
            public void onSuccess(Object result) {
                handleMarkResult((String) result);
            }

            /**
             * The result is not used.
             */
            public void handleMarkResult(String result) {
            }

            @Override
            public void onError(RequestError error) {
            }
        });
    }
}
