/*
 * Stand-in for the old Tencent COS SDK (not served): the app only creates and keeps the client.
 */
package com.tencent.cos;

import android.content.Context;

public class COSClient {
    private final Context context;
    private final String appId;
    private final COSConfig config;
    private final String identifier;

    public COSClient(Context context, String appId, COSConfig config, String identifier) {
        this.context = context;
        this.appId = appId;
        this.config = config;
        this.identifier = identifier;
    }
}
