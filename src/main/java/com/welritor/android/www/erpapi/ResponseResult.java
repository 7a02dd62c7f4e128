package com.welritor.android.www.erpapi;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * The reply of an ERP web API: {@code {"code":"0","message":"...","data":...}}; code "-1" is an error
 * (also used for a failed connection), "2" a rejected token.
 */
public class ResponseResult {

    public String code;
    public String message;
    public JsonNode data;

    public ResponseResult(String code, String message, JsonNode data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }
}
