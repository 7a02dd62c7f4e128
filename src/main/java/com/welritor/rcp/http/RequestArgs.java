package com.welritor.rcp.http;

/**
 * {@link RequestParams} of a facade call.
 */
public class RequestArgs extends RequestParams {

    public RequestArgs(String className, String methodName, Object params) {
        super(className, methodName, params);
    }
}
