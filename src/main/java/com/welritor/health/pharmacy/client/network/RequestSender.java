/*
 * Sends API requests through XConnectionManager, either directly or through RequestBuilder, which
 * collects parameters and then calls sendRequest.
 */
package com.welritor.health.pharmacy.client.network;

import com.welritor.android.www.XConnectionManager;
import com.welritor.android.www.x.XDelegate;
import com.welritor.android.www.x.XProtocol;
import com.welritor.health.pharmacy.client.session.SessionManager;
import com.welritor.health.pharmacy.client.config.ApiConfig;

import java.util.HashMap;
import java.util.Map;

public class RequestSender {

    public static class RequestBuilder {

        private final String endpoint;
        /**
         * Calling addParam with a key that is already present overwrites the earlier value.
         */
        private final Map<String, Object> params = new HashMap<>();
        private final String action;
        private final String module;

        public RequestBuilder(String action, String module) {
            this.endpoint = ApiConfig.getApiUrl();
            this.action = action;
            this.module = module;
        }

        public RequestBuilder addParam(String key, Object value) {
            params.put(key, value);
            return this;
        }

        /**
         * reqId and the delegate pass through unchanged to XConnectionManager.
         */
        public void send(int reqId, XDelegate delegate) {
            RequestSender.sendRequest(reqId, action, module, params, delegate);
        }

    }

    /**
     * The API URL and session token are read at the moment of sending, so a builder created
     * earlier still uses the current values.
     */
    public static void sendRequest(int reqId, String action, String module, Map<String, Object> params, XDelegate delegate) {
        XProtocol protocol = new XProtocol(ApiConfig.getApiUrl(), action, module, params)
                .withToken(SessionManager.getInstance().getToken());

        XConnectionManager.getInstance().sendXRequest(reqId, protocol, delegate);
    }

}
