/*
 * Sends requests carrying the current AppFacadeToken_V3 token to the server URL from
 * AccountAuthForDoctor365.URL(). They go through the shared XConnectionManager, which also
 * receives the caller's XDelegate. Callers can use post directly, or gather parameters in a
 * Builder first and call build. The token and URL are read again on each send, so a request made
 * after logging in again uses the new token.
 */
package com.welritor.health.pharmacy.client.http;

import com.welritor.android.www.XConnectionManager;
import com.welritor.android.www.x.XDelegate;
import com.welritor.android.www.x.XProtocol;
import com.welritor.health.application.account.AccountAuthForDoctor365;
import com.welritor.health.pharmacy.client.account.AppFacadeToken_V3;

import java.util.HashMap;
import java.util.Map;

public class RequestUtils {
    public static class Builder {
        /**
         * A HashMap keyed by parameter name, so adding a key that is already present replaces the
         * earlier value.
         */
        private final Map<String, Object> requestParams = new HashMap<>();

        private final String requestUrl = AccountAuthForDoctor365.URL();
        private final String handlerName;
        private final String queryType;

        public Builder(String handlerName, String queryType) {
            this.handlerName = handlerName;
            this.queryType = queryType;
        }

        /**
         * Returns this so calls chain, e.g. new Builder(handler, type).addRequestParam("page",
         * 1).build(delegate).
         */
        public Builder addRequestParam(String key, Object value) {
            requestParams.put(key, value);
            return this;
        }

        /**
         * May be called more than once; each call sends a new request with the same map, including
         * any parameters added since the previous call.
         */
        public void build(XDelegate delegate) {
            post(this.handlerName, this.queryType, this.requestParams, delegate);
        }

        /**
         * requestCode is passed through to sendXRequest as the request id, alongside the same
         * handler, query type and parameters.
         */
        public void build(int requestCode, XDelegate delegate) {
            post(requestCode, this.handlerName, this.queryType, this.requestParams, delegate);
        }
    }

    public static void post(String handler, String queryType, Map<String, Object> params, XDelegate delegate) {
        XProtocol protocol = new XProtocol(AccountAuthForDoctor365.URL(), handler, queryType, params)
                .withToken(AppFacadeToken_V3.getInstance().value());
        XConnectionManager.getInstance().sendXRequest(protocol, delegate);
    }

    /**
     * Same as the four-argument post, but forwards requestId to the id-taking sendXRequest
     * overload.
     */
    public static void post(int requestId, String handler, String queryType, Map<String, Object> params, XDelegate delegate) {
        XProtocol protocol = new XProtocol(AccountAuthForDoctor365.URL(), handler, queryType, params)
                .withToken(AppFacadeToken_V3.getInstance().value());
        XConnectionManager.getInstance().sendXRequest(requestId, protocol, delegate);
    }
}
