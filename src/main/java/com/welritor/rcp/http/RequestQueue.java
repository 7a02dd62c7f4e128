/*
 * Serves each request from an in-memory cache when it can, and otherwise runs it on a shared
 * cached thread pool. On the pool, perform loops over performRequest and turns failures into
 * RequestError responses. A successful result may then be stored with its expiry. Every outcome,
 * including a cache hit, reaches the listener only through deliver, which posts to the main
 * looper.
 */
package com.welritor.rcp.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs requests on background threads and delivers their results on the main thread. A request that did not
 * reach the server is sent again as often as its retry policy allows; a result with a cache expiry is kept
 * under the request's cache key and answers the same key until it expires (unless forceUpdate).
 */
public class RequestQueue {

    private static volatile RequestQueue instance;

    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Maps a cache key to {result, expiry in elapsedRealtime milliseconds}. The pool threads and
     * the callers of add share this map, so every read and write is guarded by
     * synchronized(cache).
     */
    private final Map<String, Object[]> cache = new HashMap<>();

    /**
     * Double-checked locking on the volatile field builds one queue per process; reading into
     * local makes the fully built instance visible to other threads.
     */
    public static RequestQueue getInstance(Context context) {
        RequestQueue local = instance;
        if (local == null) {
            synchronized (RequestQueue.class) {
                local = instance;
                if (local == null) {
                    instance = local = new RequestQueue();
                }
            }
        }
        return local;
    }

    @SuppressWarnings("unchecked")
    public <T> void add(final Request<T> request) {
        final String cacheKey = request.getCacheKey();
        if (!request.isForceUpdate() && !TextUtils.isEmpty(cacheKey)) {
            synchronized (cache) {
                Object[] entry = cache.get(cacheKey);
                // A hit needs the stored expiry still ahead of now. For example, an entry stored
                // at 1000 ms with a 500 ms expiry answers a lookup at 1400 ms, while a lookup at
                // 1500 ms goes to the network. An expired entry is never removed; the next success
                // overwrites it.
                if (entry != null && (Long) entry[1] > SystemClock.elapsedRealtime()) {
                    // Even a cache hit goes through the main handler, so the listener is always
                    // called later, never inside add.
                    deliver(request, Response.success((T) entry[0], null));
                    return;
                }
            }
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Response<T> response = perform(request);
                // Only error-free results with a positive expiry and a non-empty key are stored,
                // and a forceUpdate request still refreshes the entry.
                if (response.error == null && request.getCacheExpireMillis() > 0 && !TextUtils.isEmpty(cacheKey)) {
                    synchronized (cache) {
                        cache.put(cacheKey, new Object[]{response.result, SystemClock.elapsedRealtime() + request.getCacheExpireMillis()});
                    }
                }
                deliver(request, response);
            }
        });
    }

    private <T> Response<T> perform(Request<T> request) {
        // A null retry policy means a single attempt. With maxRetries 2, performRequest can run
        // three times (attempts 0, 1 and 2), back to back with no delay.
        int retries = request.getRetryPolicy() == null ? 0 : request.getRetryPolicy().maxRetries;
        for (int attempt = 0; ; attempt++) {
            try {
                return request.performRequest();
            } catch (IOException e) {
                // Only an IOException is retried, and retries stop as soon as the request is
                // canceled.
                if (attempt >= retries || request.isCanceled()) {
                    return Response.error(new RequestError(ErrorType.NETWORK, e.getMessage()));
                }
            } catch (Exception e) {
                // Any other exception ends the loop at once as an APP error carrying the
                // exception's toString.
                return Response.error(new RequestError(ErrorType.APP, e.toString()));
            }
        }
    }

    private <T> void deliver(final Request<T> request, final Response<T> response) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Cancellation is checked on the main thread at delivery time, so a request
                // canceled after its work finished still gets no callback.
                if (request.isCanceled()) {
                    return;
                }
                if (response.error == null) {
                    request.deliverResponse(response.result);
                } else {
                    request.deliverError(response.error);
                }
            }
        });
    }
}
