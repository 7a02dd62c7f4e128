package com.welritor.rcp.http;

/**
 * {@link RequestParams} of a facade call.
 */
public class RequestData extends RequestParams {

    public RequestData(String className, String methodName, Object params) {
        super(className, methodName, params);
    }
}
