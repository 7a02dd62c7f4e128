package com.welritor.rcp.http;

/**
 * Gives the current session token of a server.
 */
public interface AuthTokenProvider extends RequestToken {
}
