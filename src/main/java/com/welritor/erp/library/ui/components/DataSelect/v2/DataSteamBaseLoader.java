/*
 * Tracks the state of a paged load: whether it is loading, whether it failed, whether more pages
 * exist, an error message and a count of successful loads. Subclasses do the actual sending in
 * sendLoadRequest. load restarts paging by clearing the count and marking more results available,
 * then goes through loadMoreResult, which sets loading and clears any old error before sending.
 * Callers report the outcome with loadSuccess or loadFail. cancel clears the loading and error
 * state but leaves the paging state alone.
 */
package com.welritor.erp.library.ui.components.DataSelect.v2;

import android.content.Context;

import com.welritor.android.network.core.RCPDataTable;

public abstract class DataSteamBaseLoader<P> {
    private Context context;

    private String errorMessage;

    private boolean loading = false;
    /**
     * Starts true so that a first page is expected before any load has reported.
     */
    private boolean hasMore = true;
    private boolean failed = false;

    private int loadCount = 0;

    public DataSteamBaseLoader(Context context) {
        this.context = context;
        loading = false;
    }

    protected Context getContext() {
        return context;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean hasMoreResult() {
        return hasMore;
    }

    protected void hasMoreResult(boolean more) {
        hasMore = more;
    }

    public boolean hasError() {
        return failed;
    }

    public String getError() {
        return errorMessage;
    }

    /**
     * Each success adds one to loadCount, so load followed by two successful pages leaves it at 2,
     * and hasMore takes the caller's value.
     */
    public void loadSuccess(boolean more) {
        loadCount++;
        loading = false;
        failed = false;
        errorMessage = null;
        hasMoreResult(more);
    }

    /**
     * This marks a failure without a message, so hasError is true while getError returns null.
     */
    public void loadFail() {
        loading = false;
        failed = true;
        errorMessage = null;
    }

    public void loadFail(String errMessage) {
        loading = false;
        failed = true;
        errorMessage = errMessage;
    }

    public void cancel() {
        loading = false;
        failed = false;
        errorMessage = null;
    }

    public boolean load(P param, LoaderDelegate delegate) {
        loadCount = 0;
        hasMore = true;
        return loadMoreResult(param, delegate);
    }

    public boolean loadMoreResult(P param, LoaderDelegate delegate) {
        loading = true;
        failed = false;
        errorMessage = null;
        sendLoadRequest(param, delegate);
        // The return value is always true; loading stays true until the caller answers the
        // delegate with loadSuccess, loadFail or cancel.
        return true;
    }

    public abstract String getCookieKey();

    protected abstract void sendLoadRequest(P param, LoaderDelegate delegate);

    /**
     * Receives the loaded table or the error that stopped the load.
     */
    public interface LoaderDelegate {
        void run(RCPDataTable table, Exception error);
    }
}
