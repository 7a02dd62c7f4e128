/*
 * Wraps an update-check result map: any non-empty map means a newer version exists, and its name,
 * description and download URL are read from fixed keys.
 */
package com.welritor.erp.library.model;

import java.util.HashMap;

public class AppNewVersion {
    public boolean hasNewVersion = false;
    private String newVersionName;
    private String newVersionDesc;
    private String newVersionUrl;

    public AppNewVersion(HashMap<String, String> mapInfo) {
        // A non-empty map sets the flag even when those keys are missing, so the getters can still
        // return null.
        if (mapInfo != null && mapInfo.size() > 0) {
            hasNewVersion = true;
            newVersionName = mapInfo.get("VERSION");
            newVersionDesc = mapInfo.get("NOTE");
            newVersionUrl = mapInfo.get("UPDATEURL");
        } else {
            hasNewVersion = false;
        }
    }

    public String getNewVersionName() {
        return newVersionName;
    }

    public String getNewVersionDesc() {
        return newVersionDesc;
    }

    public String getNewVersionUpdateUrl() {
        return newVersionUrl;
    }

}
