/*
 * Collects the settings for a token endpoint call and turns them into a POST request. The setters
 * chain and only store values. build2 joins url and path and builds a form body from UserGuid,
 * QueryType and the params map written as JSON. The class is Serializable so that CosUploader can
 * save it in preferences and restore it later.
 */
package com.welritor.xsupport.cosupload;

import android.util.Log;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.welritor.android.ApplicationLoader;
import com.welritor.android.io.json.JacksonMapper;
import com.tencent.qcloud.core.http.HttpRequest;
import com.tencent.qcloud.core.http.RequestBodySerializer;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class TokenRequestBuilder implements Serializable {

    /**
     * No method in this class adds entries, so build2 writes it as an empty JSON object, {}.
     */
    private Map<String, String> params = new HashMap<>();

    private String url;

    private String path;

    private String queryType;

    private String userGuid;

    public TokenRequestBuilder() {
    }

    public TokenRequestBuilder setUrl(String url) {
        this.url = url;
        return this;
    }


    public TokenRequestBuilder setPath(String path) {
        this.path = path;
        return this;
    }

    public TokenRequestBuilder setQueryType(String queryType) {
        this.queryType = queryType;
        return this;
    }

    public TokenRequestBuilder setUserGuid(String userGuid) {
        this.userGuid = userGuid;
        return this;
    }


    public HttpRequest<String> build2() {
        StringBuilder bodyBuilder = new StringBuilder();
        // Values are appended as they are, so a null userGuid or queryType appears in the body as
        // the text null.
        bodyBuilder.append("UserGuid=").append(userGuid);
        bodyBuilder.append("&QueryType=").append(queryType);

        String paramStr = "";
        try {
            paramStr = serializeParams(params);
        } catch (JsonProcessingException e) {
        }

        // Puts exactly one slash between base and path: url "base" or "base/" with path "token"
        // both give "base/token". url must be set before this runs.
        String requestUrl = (this.url.endsWith("/") ? this.url : this.url + "/") + path;

        bodyBuilder.append("&Params=").append(paramStr);

        try {
            return new HttpRequest
                    .Builder<String>()
                    .method("POST")
                    .body(RequestBodySerializer.string("application/x-www-form-urlencoded", bodyBuilder.toString()))
                    .addHeader("PackName", ApplicationLoader.applicationContext.getPackageName())
                    .addHeader("Accept-Language", "zh-CN,zh;q=0.8")
                    .url(new URL(requestUrl))
                    .build();
        } catch (MalformedURLException e) {
            // An unparseable URL gives null, so SessionCredentialProvider keeps a null request and
            // every fetch throws.
            Log.e("cos_url_error", "无效的url: " + requestUrl);
            return null;
        }

    }

    private String serializeParams(Object params) throws JsonProcessingException {
        // null gives an empty string, a JsonNode is written as its own JSON text, and anything
        // else goes through the shared Jackson mapper.
        if (params == null) return "";

        if (params instanceof JsonNode) {
            return ((JsonNode) params).toString();
        }

        return JacksonMapper.getInstance().writeValueAsString(params);
    }
}
