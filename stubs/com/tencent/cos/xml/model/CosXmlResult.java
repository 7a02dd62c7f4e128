/*
 * Stand-in for the Tencent COS XML SDK (not served): a finished request's result.
 */
package com.tencent.cos.xml.model;

public class CosXmlResult {
    public final int httpCode;
    public final String accessUrl;

    public CosXmlResult(int httpCode, String accessUrl) {
        this.httpCode = httpCode;
        this.accessUrl = accessUrl;
    }

    public String printResult() {
        return httpCode + "\n" + accessUrl;
    }
}
