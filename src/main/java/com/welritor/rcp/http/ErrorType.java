package com.welritor.rcp.http;

/**
 * Where a request failed: in the app (or on the server's side of the reply) or on the way.
 */
public enum ErrorType {
    APP, NETWORK
}
