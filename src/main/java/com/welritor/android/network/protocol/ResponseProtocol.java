/*
 * Pairs a parsed reply with the protocol of the request that produced it. All four IProtocol
 * methods forward to that request, so a holder of the reply can still read its URL, fields and
 * error handling.
 */
package com.welritor.android.network.protocol;

import java.util.Map;

/**
 * A request's protocol together with its parsed reply.
 */
public class ResponseProtocol<T> implements IProtocol {

    private final IProtocol request;
    private final T response;

    public ResponseProtocol(IProtocol request, T response) {
        this.request = request;
        this.response = response;
    }

    public T getResponse() {
        return response;
    }

    @Override
    public String getUrl() {
        return request.getUrl();
    }

    @Override
    public Map<String, String> getParams() {
        // The request rebuilds its fields on every call, so for an RCPProtocol this asks the token
        // listener again.
        return request.getParams();
    }

    @Override
    public int hasResponseError(String response) {
        return request.hasResponseError(response);
    }

    @Override
    public String parserResponseError(int code, String response) {
        return request.parserResponseError(code, response);
    }
}
