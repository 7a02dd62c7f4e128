/*
 * Stand-in for OkGo's HttpParams (not served): form parameters in the order put, as OkGo keeps them
 * (urlParamsMap), handed on to okhttp as a form body.
 */
package com.lzy.okgo.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;

public class HttpParams {
    public final LinkedHashMap<String, List<String>> urlParamsMap = new LinkedHashMap<>();

    /** Replaces any earlier value of key. */
    public void put(String key, String value) {
        List<String> values = new ArrayList<>();
        values.add(value);
        urlParamsMap.put(key, values);
    }

    /** The parameters as an application/x-www-form-urlencoded okhttp body (a null value is sent empty). */
    public FormBody toFormBody() {
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, List<String>> entry : urlParamsMap.entrySet()) {
            for (String value : entry.getValue()) {
                builder.add(entry.getKey(), value == null ? "" : value);
            }
        }
        return builder.build();
    }
}
