/*
 * Declares the state queries for a stream: whether it is loading, has more results, has an error
 * and its text, and whether this is the first load.
 */
package com.welritor.erp.library.loader;

public interface IStreamLoader {

    boolean streamHasMoreResults();

    boolean isStreamLoading();

    boolean streamHasError();

    String streamError();

    boolean streamFirstLoad();


}
