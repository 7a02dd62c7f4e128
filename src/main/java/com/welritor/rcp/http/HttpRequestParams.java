package com.welritor.rcp.http;

/**
 * What a request asks: the server's handler (for a form post, its URL), the query type and the argument.
 */
public class HttpRequestParams {

    public final String serverName;
    public final String queryType;
    public final Object params;

    public HttpRequestParams(String serverName, String queryType, Object params) {
        this.serverName = serverName;
        this.queryType = queryType;
        this.params = params;
    }
}
