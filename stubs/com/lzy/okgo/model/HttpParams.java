/*
 * Stand-in for OkGo's HttpParams (not served): form parameters in the order put, as OkGo keeps them
 * (urlParamsMap), handed on to okhttp as a form body.
 */
package com.lzy.okgo.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class HttpParams {
    public final LinkedHashMap<String, List<String>> urlParamsMap = new LinkedHashMap<>();

    /** Replaces any earlier value of key. */
    public void put(String key, String value) {
        List<String> values = new ArrayList<>();
        values.add(value);
        urlParamsMap.put(key, values);
    }
}
