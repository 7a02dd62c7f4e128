/*
 * Stand-in for the Tencent QCloud core library (not served): a request the server answered with an
 * error.
 */
package com.tencent.qcloud.core.common;

public class QCloudServiceException extends Exception {
    public QCloudServiceException(String message) {
        super(message);
    }
}
