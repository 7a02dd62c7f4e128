package com.welritor.rcp.http;

/**
 * Request parameters named as a class and method of the server; they are the handler and query type.
 */
public class RequestParams extends HttpRequestParams {

    public final String className;
    public final String methodName;

    public RequestParams(String className, String methodName, Object params) {
        super(className, methodName, params);
        this.className = className;
        this.methodName = methodName;
    }
}
