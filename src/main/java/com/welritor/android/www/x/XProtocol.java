package com.welritor.android.www.x;

import android.text.TextUtils;

import com.fasterxml.jackson.databind.JsonNode;
import com.lzy.okgo.model.HttpParams;
import com.welritor.android.io.json.JacksonMapper;

import java.util.Map;

/**
 * A JSON request to the app servers: a form POST to {@code url + "/" + path} with the fields UserGuid (the
 * token, "" without one), QueryType and Params (the parameters as JSON text); subclasses add fields in
 * {@link #createParams()}. The reply is JSON text.
 */
public class XProtocol {

    private final String url;
    private final String path;
    private final String queryType;
    private final Object params;
    protected String mToken;

    public XProtocol(String url, String path, String queryType, Map<String, ?> params) {
        this.url = url;
        this.path = path;
        this.queryType = queryType;
        this.params = params;
    }

    public XProtocol(String url, String path, String queryType, JsonNode params) {
        this.url = url;
        this.path = path;
        this.queryType = queryType;
        this.params = params;
    }

    public XProtocol withToken(String token) {
        mToken = token;
        return this;
    }

    public String getUrl() {
        return (url.endsWith("/") ? url : url + "/") + path;
    }

    public HttpParams createParams() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("UserGuid", TextUtils.isEmpty(mToken) ? "" : mToken);
        httpParams.put("QueryType", queryType);
        String json;
        try {
            json = params == null ? "" : JacksonMapper.getInstance().writeValueAsString(params);
        } catch (Exception e) {
            throw new IllegalArgumentException("请求参数无法转为JSON:" + e.getMessage(), e);
        }
        httpParams.put("Params", json);
        return httpParams;
    }

    @Override
    public String toString() {
        return url + " " + path + " " + queryType;
    }
}
