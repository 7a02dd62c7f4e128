/*
 * Stand-in for the Tencent QCloud core library (not served): an HTTP answer.
 */
package com.tencent.qcloud.core.http;

import com.tencent.qcloud.core.common.QCloudServiceException;

public class HttpResult<T> {
    private final int code;
    private final String message;
    private final T content;

    HttpResult(int code, String message, T content) {
        this.code = code;
        this.message = message;
        this.content = content;
    }

    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    public QCloudServiceException asException() {
        return new QCloudServiceException("HTTP " + code + " " + message);
    }

    public T content() {
        return content;
    }
}
