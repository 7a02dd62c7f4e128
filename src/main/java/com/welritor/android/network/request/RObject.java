/*
 * Holds either a result or the exception that took its place. The public constructor sets only the
 * value, and createError sets only the error, leaving the value null.
 */
package com.welritor.android.network.request;

/**
 * A result value or the error that took its place.
 */
public class RObject<T> {

    private final T value;
    private final Exception error;

    public RObject(T value) {
        this(value, null);
    }

    private RObject(T value, Exception error) {
        this.value = value;
        this.error = error;
    }

    public static <T> RObject<T> createError(Exception error) {
        return new RObject<>(null, error);
    }

    public T getValue() {
        return value;
    }

    public Exception getError() {
        return error;
    }
}
