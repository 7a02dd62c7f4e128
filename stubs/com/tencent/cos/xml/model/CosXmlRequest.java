/*
 * Stand-in for the Tencent COS XML SDK (not served): the request a result belongs to (here the upload's
 * bucket and object path).
 */
package com.tencent.cos.xml.model;

public class CosXmlRequest {
    public final String bucket;
    public final String cosPath;

    public CosXmlRequest(String bucket, String cosPath) {
        this.bucket = bucket;
        this.cosPath = cosPath;
    }
}
