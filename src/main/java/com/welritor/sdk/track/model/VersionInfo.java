/*
 * Holds a version's code, name and release note, reading an update type, link and tags from a
 * bracketed block at the end of the note; any note ending in "]" counts as not plain, even when
 * that block fails to parse.
 */
package com.welritor.sdk.track.model;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

public class VersionInfo {

    /**
     * Stays -1 unless a block with at least two fields and a numeric type is parsed.
     */
    private int updateType = -1;
    private boolean plainNote = false;

    private int versionCode;
    private String versionName;
    private String releaseNote;
    private String link;
    private List<String> tags;

    public VersionInfo(int versionCode, String versionName, String releaseNote) {
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.releaseNote = releaseNote;
        // A release note may end with an extension block "[type;link;tag1,tag2]"
        if (!TextUtils.isEmpty(releaseNote) && releaseNote.endsWith("]")) {
            // Without any "[" lastIndexOf gives -1, so the whole note minus its final "]" is
            // taken; e.g. "Fixes[2;dl;beta,ui]" yields type 2, link "dl", tags beta and ui.
            String extInfo = releaseNote.substring(releaseNote.lastIndexOf("[") + 1, releaseNote.length() - 1);
            String[] ext = extInfo.split(";");
            if (ext.length >= 2) {
                try {
                    updateType = Integer.parseInt(ext[0]);
                } catch (NumberFormatException e) {
                    // A block whose type is not a number is left unparsed.
                    return;
                }
                link = ext[1];
                if (ext.length == 3) {
                    tags = Arrays.asList(ext[2].split(","));
                }
            }
        } else {
            this.plainNote = true;
        }
    }

    public int getUpdateType() {
        return updateType;
    }

    public boolean isPlainNote() {
        return plainNote;
    }

    public String getLink() {
        return link;
    }

    public List<String> getTags() {
        return tags;
    }


}
