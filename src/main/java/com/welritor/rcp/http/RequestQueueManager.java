/*
 * Keeps one process-wide manager that forwards every request to the shared RequestQueue, so
 * handlers never hold the queue themselves.
 */
package com.welritor.rcp.http;

import android.content.Context;

/**
 * Where the request handlers add their requests: the app's {@link RequestQueue}.
 */
public class RequestQueueManager {

    private static volatile RequestQueueManager instance;

    private final RequestQueue queue;

    private RequestQueueManager(Context context) {
        queue = RequestQueue.getInstance(context);
    }

    /**
     * Later calls reuse the first instance, whatever context they pass.
     */
    public static RequestQueueManager getInstance(Context context) {
        RequestQueueManager local = instance;
        if (local == null) {
            synchronized (RequestQueueManager.class) {
                local = instance;
                if (local == null) {
                    instance = local = new RequestQueueManager(context);
                }
            }
        }
        return local;
    }

    /**
     * Caching, retries and main-thread delivery all happen inside RequestQueue.add.
     */
    public void add(Request<?> request) {
        queue.add(request);
    }
}
