package com.welritor.rcp.http;

/**
 * Names a request (its cache key) without keeping its result.
 */
public class RequestTag extends CacheOptions {

    public RequestTag(String tag) {
        super(tag);
    }
}
