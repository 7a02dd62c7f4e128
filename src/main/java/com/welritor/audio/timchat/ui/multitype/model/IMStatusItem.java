/*
 * Row model for a status list: a label and value pair, plus a position and a flag that separates
 * status rows from action rows.
 */
package com.welritor.audio.timchat.ui.multitype.model;

public class IMStatusItem {
    public String statusName;
    public String statusContent;
    /**
     * Only read when isStatus is false; IMStatusProvider runs a re-login for positions 0 and 1.
     */
    public int position;
    public boolean isStatus;

    public IMStatusItem(String statusName, String statusContent, int position, boolean isStatus) {
        this.statusName = statusName;
        this.statusContent = statusContent;
        this.position = position;
        this.isStatus = isStatus;
    }
}
