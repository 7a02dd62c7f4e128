/*
 * Carries one request's outcome; RequestQueue treats it as a success exactly when error is null.
 */
package com.welritor.rcp.http;

/**
 * A request's outcome: the result or the error.
 */
public class Response<T> {

    public final T result;
    /**
     * Set only by error(), so a success may still carry a null result.
     */
    public final RequestError error;

    private Response(T result, RequestError error) {
        this.result = result;
        this.error = error;
    }

    /**
     * The network response is accepted but not stored.
     */
    public static <T> Response<T> success(T result, NetworkResponse networkResponse) {
        return new Response<>(result, null);
    }

    public static <T> Response<T> error(RequestError error) {
        return new Response<>(null, error);
    }
}
