package com.welritor.rcp.http;

/**
 * {@link RequestParams} of a facade call.
 */
public class FacadeParams extends RequestParams {

    public FacadeParams(String className, String methodName, Object params) {
        super(className, methodName, params);
    }
}
