package com.welritor.rcp.http;

import java.util.Map;

/**
 * A server reply: its headers, body bytes and their charset.
 */
public class NetworkResponse {

    public final Map<String, String> headers;
    public final byte[] data;
    public final String charset;

    public NetworkResponse(Map<String, String> headers, byte[] data, String charset) {
        this.headers = headers;
        this.data = data;
        this.charset = charset;
    }
}
