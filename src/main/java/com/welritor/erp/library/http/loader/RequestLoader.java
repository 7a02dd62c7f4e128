/*
 * Adapts LoaderHandler to the framework AsyncTaskLoader. loadInBackground runs the handler's
 * blocking fetch, deliverResult records the result in the handler's cache before passing it on,
 * and onStartLoading either redelivers that cache or forces a new load. Subclasses choose the
 * handler through onCreateLoaderHandler, which the constructor calls.
 */
package com.welritor.erp.library.http.loader;

import android.content.AsyncTaskLoader;
import android.content.Context;

import com.welritor.erp.library.http.RequestTimeOutDefaultHandler;
import com.welritor.rcp.http.HttpRequestParams;
import com.welritor.rcp.http.RequestToken;
import com.welritor.rcp.http.Response;

public class RequestLoader<T> extends AsyncTaskLoader<Response<T>> {

    private LoaderHandler loaderHandler;

    public RequestLoader(Context context,
                         String mRequestUrl,
                         HttpRequestParams httpRequestParams,
                         RequestToken requestToken,
                         RequestTimeOutDefaultHandler timeoutHandler) {
        super(context);
        // Called from the constructor, before subclass fields are initialized, so overrides may
        // rely only on their arguments and getContext.
        this.loaderHandler = onCreateLoaderHandler(mRequestUrl,
                httpRequestParams,
                requestToken,
                timeoutHandler);
    }

    protected LoaderHandler onCreateLoaderHandler(String mRequestUrl,
                                                  HttpRequestParams httpRequestParams,
                                                  RequestToken requestToken,
                                                  RequestTimeOutDefaultHandler timeoutHandler) {
        return new LoaderHandler<>(mRequestUrl,
                httpRequestParams,
                requestToken,
                timeoutHandler);
    }

    protected LoaderHandler getRequestLoaderMiddleware() {
        return loaderHandler;
    }

    @Override
    public Response<T> loadInBackground() {
        return loaderHandler.onLoadInBackground(getContext());
    }

    @Override
    public void deliverResult(Response data) {
        // The cache is updated even while the loader is stopped, so the result is redelivered on
        // the next start.
        data = loaderHandler.onDeliverResult(data);
        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    @Override
    protected void onStartLoading() {
        loaderHandler.onStartLoading();
        // Any cached Response, error or success, is redelivered without a network call.
        if (loaderHandler.responseCache != null) {
            deliverResult(loaderHandler.responseCache);
        } else {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        loaderHandler.onStopLoading();

        // Attempt to cancel the current load task if possible.
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();
        // Clears the handler cache so the next start fetches again.
        loaderHandler.onReset();
        // Ensure the loader is stopped
        onStopLoading();
    }

    /**
     * reset clears the cache through onReset, so startLoading always forces a fresh load.
     */
    public void refresh() {
        loaderHandler.onRefresh();
        // Start the Loader
        this.reset();
        this.startLoading();
    }

    public boolean isLoading() {
        return loaderHandler.isLoading();
    }

}
