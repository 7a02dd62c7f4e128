/*
 * Holds the five cloud-storage settings (app id, bucket, address, secret id, secret key). It fills
 * them from a JSON node or through setters, and reports whether all five are non-empty.
 */
package com.welritor.health.pharmacy.client.cloud;

import android.text.TextUtils;

import com.fasterxml.jackson.databind.JsonNode;

public class CloudConfig {
    private String appId;
    private String bucket;
    private String address;
    private String secretId;
    private String secretKey;

    /**
     * Reads the lowercase keys appid, bucket, secretid, secretkey and address. For a missing key
     * Jackson's get returns null, so asText then throws a NullPointerException, as it does for a
     * null node.
     */
    public CloudConfig(JsonNode node) {
        this.appId = node.get("appid").asText();
        this.bucket = node.get("bucket").asText();
        this.secretId = node.get("secretid").asText();
        this.secretKey = node.get("secretkey").asText();
        this.address = node.get("address").asText();
    }

    /**
     * Leaves every field null. CloudConfigManager fills such an instance through the setters.
     */
    public CloudConfig() {
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public String getSecretId() {
        return secretId;
    }

    public void setSecretId(String secretId) {
        this.secretId = secretId;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so a config built with the empty constructor and
     * never filled returns false.
     */
    public boolean isComplete() {
        return
                !TextUtils.isEmpty(appId)
                        && !TextUtils.isEmpty(bucket)
                        && !TextUtils.isEmpty(secretId)
                        && !TextUtils.isEmpty(secretKey)
                        && !TextUtils.isEmpty(address);
    }
}
