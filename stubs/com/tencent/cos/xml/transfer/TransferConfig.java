/*
 * Stand-in for the Tencent COS XML SDK (not served): transfer settings (the app takes the defaults).
 */
package com.tencent.cos.xml.transfer;

public class TransferConfig {
    private TransferConfig() {
    }

    public static class Builder {
        public TransferConfig build() {
            return new TransferConfig();
        }
    }
}
