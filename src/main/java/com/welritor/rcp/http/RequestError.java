package com.welritor.rcp.http;

/**
 * A failed request; {@link #loginExpired} marks the server's UNLOGIN answer.
 */
public class RequestError extends Exception {

    public final ErrorType errorType;
    public boolean loginExpired;

    public RequestError(ErrorType errorType, String message) {
        super(message);
        this.errorType = errorType;
    }

    public RequestError(String message) {
        this(ErrorType.APP, message);
    }

    public String getErrorMessage() {
        return getMessage();
    }
}
