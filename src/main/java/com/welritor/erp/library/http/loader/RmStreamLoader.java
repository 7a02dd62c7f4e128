/*
 * Tracks one open-ended result stream with a loading flag, an error state and whether more results
 * exist. load restarts the stream by resetting the count and the more-results flag, then sends the
 * request as loadMoreResult does. The caller reports the outcome through execSuccess or one of the
 * execFail overloads, each of which clears the loading flag.
 */
package com.welritor.erp.library.http.loader;

import android.content.Context;

import com.welritor.erp.library.http.RequestAppHandler;
import com.welritor.erp.library.http.RmRequest;
import com.welritor.rcp.http.RequestParams;
import com.welritor.rcp.http.ResponseListener;

public class RmStreamLoader {
    private RmRequest request;
    private Context context;

    private final String url;

    private boolean loading = false;
    private boolean hasMoreResult = true;
    private boolean hasError = false;
    private String errorMessage;
    /**
     * Number of successful loads since the last load call; reset there and raised in execSuccess.
     */
    private int pageCount = 0;

    public RmStreamLoader(Context context, String url) {
        this.context = context;
        this.url = url;

        this.loading = false;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean hasMoreResult() {
        return hasMoreResult;
    }

    protected void hasMoreResult(boolean hasMoreResult) {
        this.hasMoreResult = hasMoreResult;
    }

    public boolean hasError() {
        return this.hasError;
    }

    public String getError() {
        return this.errorMessage;
    }

    public void execSuccess(boolean hasMoreResult) {
        pageCount++;
        this.loading = false;
        this.hasError = false;
        this.errorMessage = null;
        hasMoreResult(hasMoreResult);
    }

    /**
     * Leaves errorMessage null, so getError returns null even though hasError is true.
     */
    public void execFail() {
        this.loading = false;
        this.hasError = true;
        this.errorMessage = null;
    }

    public void execFail(String message) {
        this.loading = false;
        this.hasError = true;
        this.errorMessage = message;
    }

    public void cancel() {
        if (request != null) {
            request.cancel();
        }
        this.loading = false;
        this.hasError = false;
        this.errorMessage = null;
    }

    public boolean load(RequestParams params, ResponseListener listener) {
        this.pageCount = 0;
        this.hasMoreResult = true;

        return loadMoreResult(params, listener);
    }

    public boolean loadMoreResult(RequestParams params, ResponseListener listener) {
        // Sets loading and clears any earlier error before sending, and returns true whatever the
        // request outcome.
        this.loading = true;
        this.hasError = false;
        this.errorMessage = null;

        request = RequestAppHandler.exec(context, url, params, listener);
        return true;
    }
}
