/*
 * Holds a status name and content, a position and an isStatus flag, all as public mutable fields
 * set by the constructor.
 */
package com.welritor.health.pharmacy.client.ui.multitype.model;

public class IMStatusItem {
    public String statusName;
    public String statusContent;
    public int position;
    public boolean isStatus;

    public IMStatusItem(String statusName, String statusContent, int position, boolean isStatus) {
        this.statusName = statusName;
        this.statusContent = statusContent;
        this.position = position;
        this.isStatus = isStatus;
    }
}
