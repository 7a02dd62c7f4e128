package com.welritor.rcp.http;

/**
 * A failed request as {@link ResponseListener#onError(ResponseError)} receives it.
 */
public class ResponseError extends Exception {

    public ResponseError(String message) {
        super(message);
    }

    public String getErrorMessage() {
        return getMessage();
    }
}
