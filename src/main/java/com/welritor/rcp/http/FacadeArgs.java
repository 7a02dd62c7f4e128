package com.welritor.rcp.http;

/**
 * {@link RequestParams} of a facade call.
 */
public class FacadeArgs extends RequestParams {

    public FacadeArgs(String className, String methodName, Object params) {
        super(className, methodName, params);
    }
}
