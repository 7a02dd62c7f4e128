/*
 * Describes an RCP call. The service, method and single argument are exposed through getters for
 * the code that encodes the body, and getParams gives the userGuid, handler and QueryType entries.
 * The token is not stored: getToken asks the TokenListener again on every call, so each send can
 * carry a fresh token. Errors are detected and read the same way as in FacadeProtocol.
 */
package com.welritor.android.network.protocol;

import android.text.TextUtils;

import com.welritor.android.network.core.NetAccesser;

import java.util.HashMap;
import java.util.Map;

/**
 * An RCP request: service and method with one argument, posted RCP-encoded to the URL with the token its
 * {@link TokenListener} gives at send time.
 */
public class RCPProtocol implements IProtocol {

    /**
     * Asked on every getToken call, including each getParams call; a null or empty answer is sent
     * as "".
     */
    public interface TokenListener {
        String createToken();
    }

    private final String url;
    private final String service;
    private final String method;
    private final Object args;
    private TokenListener tokenListener;

    public RCPProtocol(String url, String service, String method, Object args) {
        this.url = url;
        this.service = service;
        this.method = method;
        this.args = args;
    }

    /**
     * Replaces any earlier listener and returns this for chaining.
     */
    public RCPProtocol withToken(TokenListener tokenListener) {
        this.tokenListener = tokenListener;
        return this;
    }

    public String getService() {
        return service;
    }

    public String getMethod() {
        return method;
    }

    public Object getArgs() {
        return args;
    }

    public String getToken() {
        // Without a listener, or when the listener gives null or "", the token is "".
        String token = tokenListener == null ? null : tokenListener.createToken();
        return TextUtils.isEmpty(token) ? "" : token;
    }

    @Override
    public String getUrl() {
        return url;
    }

    /**
     * The query the RCP request carries in its Content-Type (userGuid, handler, QueryType).
     */
    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("userGuid", getToken());
        params.put("handler", service);
        params.put("QueryType", method);
        return params;
    }

    @Override
    public int hasResponseError(String response) {
        // The marker is the same as FacadeProtocol's: its position in the text, or -1 for null,
        // empty or unmarked text.
        return TextUtils.isEmpty(response) ? -1 : response.indexOf("error=1;");
    }

    @Override
    public String parserResponseError(int code, String response) {
        try {
            // Exceptions from reading the error come back as their message.
            return NetAccesser.ReadError(code, response);
        } catch (Exception e) {
            return e.getMessage();
        }
    }
}
