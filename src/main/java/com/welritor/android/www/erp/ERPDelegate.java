package com.welritor.android.www.erp;

/**
 * Receives the result of an {@link ERPProtocol} request on the main thread: the result and a null error, or a
 * null result and the error.
 */
public abstract class ERPDelegate<T> {

    public abstract void run(T result, Exception e);
}
