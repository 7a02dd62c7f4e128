/*
 * Protocol for posting a query to a facade endpoint as form fields. The URL is baseUrl followed by
 * path. The parameters are UserGuid, QueryType and Params, where Params is the Gson JSON form of
 * the params object. The token comes from an optional TokenListener set with withToken.
 */
package com.welritor.erp.library.facade;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.welritor.android.network.core.NetAccesser;
import com.welritor.android.network.protocol.IProtocol;

import java.util.HashMap;
import java.util.Map;

public class PostFacadeProtocol implements IProtocol {
    private final String baseUrl;
    private final String path;

    private final String queryType;
    private final Object params;
    private TokenListener tokenListener;

    public PostFacadeProtocol(String baseUrl, String path, String queryType, Object params) {
        this.baseUrl = baseUrl;
        this.path = path;
        this.queryType = queryType;
        this.params = params;
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public PostFacadeProtocol withToken(TokenListener listener) {
        tokenListener = listener;
        return this;
    }

    @Override
    public String getUrl() {
        return baseUrl + path;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        String token = tokenListener == null ? null : tokenListener.createToken();
        // Without a listener, or with a null or empty token, UserGuid is sent as an empty string.
        map.put("UserGuid", TextUtils.isEmpty(token) ? "" : token);
        map.put("QueryType", queryType);
        Gson gson = new Gson();
        // Gson turns a null params object into the text null.
        map.put("Params", gson.toJson(params));
        return map;
    }

    @Override
    public int hasResponseError(String response) {
        // The result is the index of the error=1; marker, e.g. 3 for ab error=1;..., and -1 when
        // the marker is missing or the response is empty.
        return (!TextUtils.isEmpty(response)) ? response.indexOf("error=1;") : -1;
    }

    @Override
    public String parserResponseError(int code, String response) {
        try {
            // Any failure while reading the error returns the exception message instead.
            return NetAccesser.ReadError(code, response);
        } catch (Exception e) {
            return e.getMessage();
        }
    }

    public interface TokenListener {
        String createToken();
    }
}
