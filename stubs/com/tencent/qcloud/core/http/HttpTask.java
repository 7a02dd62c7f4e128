/*
 * Stand-in for the Tencent QCloud core library (not served): runs a request through okhttp.
 */
package com.tencent.qcloud.core.http;

import com.tencent.qcloud.core.common.QCloudClientException;
import com.tencent.qcloud.core.common.QCloudServiceException;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Response;

public class HttpTask<T> {
    private final OkHttpClient client;
    private final HttpRequest<T> request;

    HttpTask(OkHttpClient client, HttpRequest<T> request) {
        this.client = client;
        this.request = request;
    }

    /**
     * Sends the request and waits for the answer, whose body is the content. An error status comes back
     * as an unsuccessful result (see HttpResult.asException); a transport failure throws.
     */
    @SuppressWarnings("unchecked")
    public HttpResult<T> executeNow() throws QCloudClientException, QCloudServiceException {
        try (Response response = client.newCall(request.request).execute()) {
            String body = response.body() == null ? null : response.body().string();
            return new HttpResult<>(response.code(), response.message(), (T) body);
        } catch (IOException e) {
            throw new QCloudClientException("request failed: " + request.request.url(), e);
        }
    }
}
