/*
 * Stand-in for the Tencent QCloud core library (not served): an HTTP request whose answer is read as
 * T (the tree reads text: T is String).
 */
package com.tencent.qcloud.core.http;

import java.net.URL;

import okhttp3.Request;

public class HttpRequest<T> {
    final Request request;

    private HttpRequest(Request request) {
        this.request = request;
    }

    public static class Builder<T> {
        private final Request.Builder builder = new Request.Builder();
        private String method = "GET";
        private RequestBodySerializer body;

        public Builder<T> method(String method) {
            this.method = method;
            return this;
        }

        public Builder<T> body(RequestBodySerializer body) {
            this.body = body;
            return this;
        }

        public Builder<T> addHeader(String name, String value) {
            builder.addHeader(name, value);
            return this;
        }

        public Builder<T> url(URL url) {
            builder.url(url);
            return this;
        }

        public HttpRequest<T> build() {
            return new HttpRequest<>(builder.method(method, body == null ? null : body.body).build());
        }
    }
}
