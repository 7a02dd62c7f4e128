/*
 * Holds one process-wide holder for a COS client and the endpoint, app id, account name and
 * identifier it was built with. getInstance creates the holder lazily under a static lock. init
 * must run before cosClient is read, and only its first call builds the client, so later calls
 * with other arguments change nothing.
 */
package com.welritor.xsupport.cos;

import android.content.Context;

import com.tencent.cos.COSClient;
import com.tencent.cos.COSConfig;

public class CosClientManager {

    private static byte[] lock = new byte[0];// 特殊的加锁标识
    private static CosClientManager instance;
    private COSConfig config;

    public COSClient cosClient;

    public String appId;

    public String accountName;

    public String identifier;

    public String endPoint;

    private CosClientManager() {
    }

    public void init(Context context, String endPoint, String appId, String accountName, String identifier) {
        synchronized (this) {
            // This guard makes init run only once: after cosClient exists, every field keeps the
            // value from the first call.
            if (cosClient == null) {
                config = new COSConfig();
                this.endPoint = endPoint;
                config.setEndPoint(endPoint);
                this.appId = appId;
                this.accountName = accountName;
                this.identifier = identifier;
                cosClient = new COSClient(context, this.appId, config, this.identifier);
            }
        }
    }

    public static CosClientManager getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new CosClientManager();
            }
            return instance;
        }
    }
}
