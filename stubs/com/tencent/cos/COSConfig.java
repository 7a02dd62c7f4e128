/*
 * Stand-in for the old Tencent COS SDK (not served): the client settings, recorded only.
 */
package com.tencent.cos;

public class COSConfig {
    private String endPoint;

    public void setEndPoint(String endPoint) {
        this.endPoint = endPoint;
    }
}
