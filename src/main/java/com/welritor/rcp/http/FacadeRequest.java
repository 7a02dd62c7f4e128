package com.welritor.rcp.http;

/**
 * {@link RequestParams} of a facade call.
 */
public class FacadeRequest extends RequestParams {

    public FacadeRequest(String className, String methodName, Object params) {
        super(className, methodName, params);
    }
}
