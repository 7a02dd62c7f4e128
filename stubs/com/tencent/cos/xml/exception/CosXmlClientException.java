/*
 * Stand-in for the Tencent COS XML SDK (not served): a request that failed on this side (no credentials,
 * unreadable source, write error).
 */
package com.tencent.cos.xml.exception;

import com.tencent.qcloud.core.common.QCloudClientException;

public class CosXmlClientException extends QCloudClientException {
    public final int errorCode;
    public final String errorMessage;

    public CosXmlClientException(int errorCode, String errorMessage, Throwable cause) {
        super(errorMessage, cause);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
