package com.welritor.rcp.http;

/**
 * {@link RequestParams} of a facade call.
 */
public class RequestProtocol extends RequestParams {

    public RequestProtocol(String className, String methodName, Object params) {
        super(className, methodName, params);
    }
}
