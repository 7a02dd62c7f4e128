package com.gallebex.xgpush;

/**
 * What PushManager.registerPush applies: the XG access id and key (-1 / empty to keep the ones
 * already set), the account to register under and an optional tag.
 */
public class PushConfig {
    private final long accessId;
    private final String accessKey;
    private final String account;
    private final String tag;

    public PushConfig(long accessId, String accessKey, String account, String tag) {
        this.accessId = accessId;
        this.accessKey = accessKey;
        this.account = account;
        this.tag = tag;
    }

    public long getAccessId() {
        return accessId;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public String getAccount() {
        return account;
    }

    public String getTag() {
        return tag;
    }
}
