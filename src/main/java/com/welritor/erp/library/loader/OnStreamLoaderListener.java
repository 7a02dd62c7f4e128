/*
 * Has the same five stream-state queries as IStreamLoader; StreamAdapter forwards its own state
 * methods to an implementation of this listener.
 */
package com.welritor.erp.library.loader;

public interface OnStreamLoaderListener {
    boolean streamHasMoreResults();

    boolean isStreamLoading();

    boolean streamHasError();

    String streamError();

    boolean streamFirstLoad();
}
