package com.welritor.android.http.webapi;

/**
 * Where a web API call carries its arguments.
 */
public enum ParamsMethod {
    /**
     * As a JSON object in the request body.
     */
    BODY
}
