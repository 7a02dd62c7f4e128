package com.welritor.rcp.http;

/**
 * The token a request is sent with (the UserGuid / userGuid field).
 */
public interface RequestToken {

    String getAuthToken();
}
