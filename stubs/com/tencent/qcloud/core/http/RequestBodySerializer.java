/*
 * Stand-in for the Tencent QCloud core library (not served): a request body, handed on to okhttp.
 */
package com.tencent.qcloud.core.http;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class RequestBodySerializer {
    final RequestBody body;

    private RequestBodySerializer(RequestBody body) {
        this.body = body;
    }

    public static RequestBodySerializer string(String contentType, String content) {
        return new RequestBodySerializer(RequestBody.create(MediaType.parse(contentType), content));
    }
}
