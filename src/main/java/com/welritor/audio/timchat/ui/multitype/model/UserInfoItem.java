/*
 * Avatar, name and consultation time for a header row; UserInfoProvider passes them unchanged into
 * an InquisitionItemCell.
 */
package com.welritor.audio.timchat.ui.multitype.model;

public class UserInfoItem {
    public String avatarUrl;
    public String userName;
    public String inquisitionTime;

    public UserInfoItem(String avatarUrl, String userName, String inquisitionTime) {
        this.avatarUrl = avatarUrl;
        this.userName = userName;
        this.inquisitionTime = inquisitionTime;
    }
}
