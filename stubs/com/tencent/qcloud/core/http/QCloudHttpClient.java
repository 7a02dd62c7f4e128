/*
 * Stand-in for the Tencent QCloud core library (not served): the shared HTTP client (okhttp).
 */
package com.tencent.qcloud.core.http;

import okhttp3.OkHttpClient;

public class QCloudHttpClient {
    private static final QCloudHttpClient DEFAULT = new QCloudHttpClient();
    private final OkHttpClient client = new OkHttpClient();

    public static QCloudHttpClient getDefault() {
        return DEFAULT;
    }

    public <T> HttpTask<T> resolveRequest(HttpRequest<T> request) {
        return new HttpTask<>(client, request);
    }
}
