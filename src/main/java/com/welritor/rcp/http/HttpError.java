package com.welritor.rcp.http;

/**
 * A failed request as {@link ResponseListener#onError(HttpError)} receives it.
 */
public class HttpError extends Exception {

    public HttpError(String message) {
        super(message);
    }
}
