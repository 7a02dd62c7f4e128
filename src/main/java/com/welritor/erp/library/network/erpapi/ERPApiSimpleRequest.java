/*
 * Offers static helpers and a Builder that turn a handler name, query type and string arguments
 * into an ERPApiTokenSimpleProtocol and pass it to ERPAPIConnectManager.requestERPAPI. The facade
 * app name picks the cached facade and session. The facade URL is checked first; an empty one is
 * reported to the delegate as an error and nothing is sent. The boolean result only tells whether
 * the call was dispatched, and the response arrives through the ERPDelegate.
 */
package com.welritor.erp.library.network.erpapi;

import android.text.TextUtils;

import com.fasterxml.jackson.databind.JsonNode;
import com.welritor.android.www.erp.ERPDelegate;
import com.welritor.android.www.erpapi.ERPAPIProtocol;
import com.welritor.erp.library.db.entity.CloudFacadesEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * ERPAPI请求类
 */
public class ERPApiSimpleRequest {

    public static class Builder {
        private String appName;
        private String facadeUrl;
        private String handlerName;
        private String queryType;
        private final Map<String, String> args = new HashMap<>();

        public Builder(String facadeAppName) {
            // An empty name falls back to ERPAPI for appName, while the facade lookup uses the
            // argument as given. facadeUrl stays null when no facade is found, which later makes
            // create return false.
            appName = TextUtils.isEmpty(facadeAppName) ? "ERPAPI" : facadeAppName;
            CloudFacadesEntity facadesEntity = CloudFacadesManager.getInstance().getFacade(facadeAppName);
            facadeUrl = facadesEntity == null ? null : facadesEntity.getFacadeUrl();
        }


        public Builder() {
            this("ERPAPI");
        }

        public Builder withHandlerName(String handlerName) {
            this.handlerName = handlerName;
            return this;
        }

        public Builder withQueryType(String queryType) {
            this.queryType = queryType;
            return this;
        }

        /**
         * Replaces every argument collected so far rather than merging with them.
         */
        public Builder withArgs(Map<String, String> args) {
            this.args.clear();
            this.args.putAll(args);
            return this;
        }

        /**
         * Also replaces existing arguments. Each value is stored as its toString, so 5 becomes
         * "5", and null becomes an empty string.
         */
        public Builder withObjArgs(Map<String, Object> args) {
            this.args.clear();
            for (Map.Entry<String, Object> entry : args.entrySet()) {
                withObjArg(entry.getKey(), entry.getValue());
            }
            return this;
        }

        public Builder withObjArg(String key, Object value) {
            args.put(key, value == null ? "" : value.toString());
            return this;
        }

        public Builder withArg(String key, String value) {
            args.put(key, value);
            return this;
        }

        /**
         * Overwrites the handler name, query type and all arguments from the given protocol, so
         * values set earlier are lost.
         */
        public Builder withProtocol(ERPAPIProtocol protocol) {
            this.handlerName = protocol.getHandlerName();
            this.queryType = protocol.getQueryType();
            this.args.clear();
            this.args.putAll(protocol.getArgs());
            return this;
        }

        /**
         * Returns false, after reporting the error to delegate, only when facadeUrl is empty.
         */
        public boolean create(int requestCode, ERPDelegate<JsonNode> delegate) {
            return request(appName, requestCode, facadeUrl, handlerName, queryType, args, delegate);
        }
    }

    public static boolean request(final int requestCode, final String handlerName, final String queryType, final Map<String, String> args, final ERPDelegate<JsonNode> delegate) {
        return request("ERPAPI", requestCode, handlerName, queryType, args, delegate);
    }

    /**
     * Uses the default facade's URL whatever facadeAppName is, while the name still selects the
     * facade and session used for the token.
     */
    public static boolean request(String facadeAppName, final int requestCode, final String handlerName, final String queryType, final Map<String, String> args
            , final ERPDelegate<JsonNode> delegate) {
        CloudFacadesEntity facade = CloudFacadesManager.getInstance().getDefaultFacade();
        return request(facadeAppName, requestCode, facade.getFacadeUrl(), handlerName, queryType, args, delegate);
    }

    public static boolean request(final String facadeAppName, final int requestCode, String facadeUrl, final String handlerName, final String queryType, final Map<String, String> args
            , final ERPDelegate<JsonNode> delegate) {
        if (TextUtils.isEmpty(facadeUrl)) {
            if (delegate != null) {
                delegate.run(null, new Exception("目标服务器地址为空"));
            }
            return false;
        } else {
            // handlerName and queryType become the web API name and method name of the protocol.
            ERPApiTokenSimpleProtocol protocol = new ERPApiTokenSimpleProtocol(facadeUrl, handlerName, queryType, args);
            ERPAPIConnectManager.getInstance().requestERPAPI(requestCode, facadeAppName, protocol, delegate);
        }
        return true;
    }

    /**
     * Sends a protocol built by the caller with no URL check, so it always returns true.
     */
    public static <P extends ERPApiTokenProtocol> boolean request(final String facadeAppName, final int requestCode, final P protocol, final ERPDelegate<JsonNode> delegate) {
        ERPAPIConnectManager.getInstance().requestERPAPI(requestCode, facadeAppName, protocol, delegate);
        return true;
    }


}
