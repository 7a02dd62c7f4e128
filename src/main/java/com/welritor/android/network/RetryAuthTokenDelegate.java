package com.welritor.android.network;

/**
 * What an {@link AuthTokenHandler} reports after logging in again.
 */
public interface RetryAuthTokenDelegate {

    /**
     * The login succeeded: the request is sent once more.
     */
    void restoreRequest();

    /**
     * The login failed: the request fails with this message.
     */
    void authFail(String message);
}
