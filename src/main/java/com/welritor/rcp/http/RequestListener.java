package com.welritor.rcp.http;

/**
 * A {@link ResponseListener}; the callers use it raw, for a result of any type.
 */
public abstract class RequestListener<T> extends ResponseListener<T> {
}
