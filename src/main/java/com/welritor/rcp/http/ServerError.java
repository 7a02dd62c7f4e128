package com.welritor.rcp.http;

/**
 * An error the server answered with.
 */
public class ServerError extends RequestError {

    /**
     * The server answered UNLOGIN: the session has expired.
     */
    public ServerError(boolean loginExpired) {
        super(ErrorType.APP, "UNLOGIN");
        this.loginExpired = loginExpired;
    }

    public ServerError(String message) {
        super(ErrorType.APP, message);
    }
}
