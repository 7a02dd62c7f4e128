package com.welritor.rcp.http;

import java.util.concurrent.TimeUnit;

/**
 * How a request's result is cached: under {@link #cacheKey}, kept for {@link #expireTime} units (0 keeps
 * nothing); {@link #forceUpdate} asks the server even when a kept result exists.
 */
public class CacheOptions {

    public final String cacheKey;
    public boolean forceUpdate;
    public long expireTime;
    public TimeUnit expireUnit = TimeUnit.MILLISECONDS;

    public CacheOptions(String cacheKey) {
        this.cacheKey = cacheKey;
    }
}
