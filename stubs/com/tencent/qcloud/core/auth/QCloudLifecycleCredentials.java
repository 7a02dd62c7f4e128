/*
 * Stand-in for the Tencent QCloud core library (not served): credentials that expire.
 */
package com.tencent.qcloud.core.auth;

public interface QCloudLifecycleCredentials {
    boolean isValid();
}
