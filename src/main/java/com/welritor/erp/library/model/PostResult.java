package com.welritor.erp.library.model;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.welritor.rcp.util.JsonUtils;

import java.util.Map;

public class PostResult<T> {
    public final boolean hasError;
    public final String error;
    public final T value;

    /**
     * A null or empty result gives no error and no value. Otherwise ERROR counts as an error only
     * when it is non-empty, and RESULT is parsed as the caller's type only when it is non-empty.
     */
    public PostResult(String result, TypeToken<T> type) {
        if (TextUtils.isEmpty(result)) {
            hasError = false;
            error = null;
            value = null;
        } else {
            Map<String, String> json = JsonUtils.fromJson(result, new TypeToken<Map<String, String>>() {
            });
            if (json.containsKey("ERROR")) {
                error = json.get("ERROR");
                hasError = !TextUtils.isEmpty(error);
            } else {
                hasError = false;
                error = null;
            }

            String valueString = json.containsKey("RESULT") ? json.get("RESULT") : null;
            value=TextUtils.isEmpty(valueString)?null:JsonUtils.fromJson(valueString,type);
        }
    }

}
