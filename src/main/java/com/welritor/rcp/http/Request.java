package com.welritor.rcp.http;

import com.welritor.android.network.core.NetAccesser;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * A request for the {@link RequestQueue}: by default a form POST of {@link #getParams()} to the URL whose reply
 * {@link #parseNetworkResponse} reads. The result reaches the listener on the main thread unless the request
 * was cancelled.
 */
public abstract class Request<T> {

    private final int method;
    private final String url;
    private final ResponseListener<T> listener;
    private DefaultRetryPolicy retryPolicy;
    private boolean forceUpdate;
    private long cacheExpireMillis;
    private volatile boolean canceled;

    /**
     * @param method 1 = POST, the only method the servers take
     */
    public Request(int method, String url, ResponseListener<T> listener) {
        this.method = method;
        this.url = url;
        this.listener = listener;
    }

    public String getUrl() {
        return url;
    }

    public ResponseListener<T> getListener() {
        return listener;
    }

    public void setRetryPolicy(DefaultRetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
    }

    public DefaultRetryPolicy getRetryPolicy() {
        return retryPolicy;
    }

    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    /**
     * Asks the server even when the queue keeps a result under the cache key.
     */
    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    /**
     * How long the queue keeps the result under the cache key; 0 keeps nothing.
     */
    public void setCacheExpireTime(long expireTime, TimeUnit expireUnit) {
        cacheExpireMillis = expireUnit == null ? expireTime : expireUnit.toMillis(expireTime);
    }

    public long getCacheExpireMillis() {
        return cacheExpireMillis;
    }

    public String getCacheKey() {
        return url;
    }

    /**
     * The form fields posted.
     */
    public Map<String, String> getParams() {
        return new HashMap<>();
    }

    protected abstract Response<T> parseNetworkResponse(NetworkResponse networkResponse);

    /**
     * Sends the request on the queue's thread; an IOException (the server was not reached) may be retried.
     */
    protected Response<T> performRequest() throws IOException {
        String[] reply = NetAccesser.postForm(url, getParams());
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", reply[0]);
        return parseNetworkResponse(new NetworkResponse(headers, reply[1].getBytes("UTF-8"), "UTF-8"));
    }

    public void deliverResponse(T response) {
        if (listener != null) {
            listener.onSuccess(response);
        }
    }

    public void deliverError(RequestError error) {
        if (listener != null) {
            listener.onError(error);
        }
    }
}
