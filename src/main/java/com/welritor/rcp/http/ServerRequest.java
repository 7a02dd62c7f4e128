package com.welritor.rcp.http;

/**
 * Request parameters of a server call.
 */
public class ServerRequest extends HttpRequestParams {

    public ServerRequest(String serverName, String queryType, Object params) {
        super(serverName, queryType, params);
    }
}
