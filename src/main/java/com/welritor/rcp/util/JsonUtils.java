/*
 * Converts objects to and from JSON with a new Gson for each call; fromJson requires a type token
 * and treats null input like empty text, for which Gson returns null.
 */
package com.welritor.rcp.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class JsonUtils {
    public static String toJson(Object object) {
        return new Gson().toJson(object);
    }

    public static <T> T fromJson(String json, TypeToken<T> type) {
        if (type == null) {
            throw new NullPointerException("json type is null");
        }
        return new Gson().fromJson(TextUtils.isEmpty(json) ? "" : json, type.getType());
    }
}
