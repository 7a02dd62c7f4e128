/*
 * Builds a form POST for a facade handler. getUrl joins the base URL and the handler with exactly
 * one slash, and getParams packs the token, the method name and the arguments as JSON into three
 * form fields. The two error methods find the error marker in a reply's Content-Type and turn a
 * marked reply into text. The token is read only when getParams runs, so withToken may be called
 * at any point before that.
 */
package com.welritor.android.network.protocol;

import android.text.TextUtils;

import com.welritor.android.io.json.JacksonMapper;
import com.welritor.android.network.core.NetAccesser;

import java.util.HashMap;
import java.util.Map;

/**
 * A form POST to {@code url + "/" + handler} with the fields UserGuid (the token, "" without one), QueryType and
 * Params (the arguments as JSON text); the reply is text, an error is marked in its Content-Type.
 */
public class FacadeProtocol implements IProtocol {

    private final String url;
    private final String handler;
    private final String method;
    private final Map<String, ?> args;
    private String token;

    public FacadeProtocol(String url, String handler, String method, Map<String, ?> args) {
        this.url = url;
        this.handler = handler;
        this.method = method;
        this.args = args;
    }

    public FacadeProtocol withToken(String token) {
        this.token = token;
        return this;
    }

    @Override
    public String getUrl() {
        // A slash is added only when the URL lacks one, so "base" and "base/" with handler "Query"
        // both give "base/Query".
        return (url.endsWith("/") ? url : url + "/") + handler;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // A null token and an empty token are both sent as "".
        params.put("UserGuid", TextUtils.isEmpty(token) ? "" : token);
        params.put("QueryType", method);
        try {
            // If serialisation fails, the caller gets an IllegalArgumentException from getParams
            // that wraps the cause, and no request is built.
            params.put("Params", JacksonMapper.getInstance().writeValueAsString(args));
        } catch (Exception e) {
            throw new IllegalArgumentException("请求参数无法转为JSON:" + e.getMessage(), e);
        }
        return params;
    }

    @Override
    public int hasResponseError(String response) {
        // Finds "error=1;" in the text; null, empty or unmarked text gives -1, and "text/plain;
        // error=1;" gives 12.
        return TextUtils.isEmpty(response) ? -1 : response.indexOf("error=1;");
    }

    @Override
    public String parserResponseError(int code, String response) {
        try {
            // Any exception while reading the error becomes its message, so this method returns
            // text instead of throwing.
            return NetAccesser.ReadError(code, response);
        } catch (Exception e) {
            return e.getMessage();
        }
    }
}
