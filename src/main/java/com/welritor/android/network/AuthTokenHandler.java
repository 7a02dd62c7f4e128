package com.welritor.android.network;

/**
 * Logs in again after the server answered UNLOGIN, then tells the delegate to send the request once more or
 * that the login failed.
 */
public interface AuthTokenHandler {

    void auth(RetryAuthTokenDelegate delegate);
}
