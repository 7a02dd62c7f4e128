package com.welritor.sdk.track.module;

import com.welritor.sdk.track.model.VersionInfo;

import java.util.List;

/**
 * A published release seen as an update target. Its release note may end with the block
 * "[versionCode;orgGuid;phone1,phone2]" (read by VersionInfo) that limits the update to installs
 * of that version code, that organisation and those phones; a note without the block targets
 * everyone (isIgnore).
 */
public class AppUpdateInfo {
    private final VersionInfo info;

    public AppUpdateInfo(int versionCode, String versionName, String releaseNote) {
        this(new VersionInfo(versionCode, versionName, releaseNote));
    }

    public AppUpdateInfo(VersionInfo info) {
        this.info = info;
    }

    public boolean isIgnore() {
        return info.isPlainNote();
    }

    public int getTargetVersionCode() {
        return info.getUpdateType();
    }

    public String getTargetOrgGuid() {
        return info.getLink();
    }

    public List<String> getTargetPhoneNumbers() {
        return info.getTags();
    }
}
