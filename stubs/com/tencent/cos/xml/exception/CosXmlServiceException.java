/*
 * Stand-in for the Tencent COS XML SDK (not served): a request the storage service refused. The local
 * store refuses none, so nothing here makes one.
 */
package com.tencent.cos.xml.exception;

import com.tencent.qcloud.core.common.QCloudServiceException;

public class CosXmlServiceException extends QCloudServiceException {
    public CosXmlServiceException(String message) {
        super(message);
    }
}
