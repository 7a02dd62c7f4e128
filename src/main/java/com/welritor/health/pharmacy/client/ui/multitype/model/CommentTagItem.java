/*
 * A plain holder for one tag's name, which stays null until setTagName is called.
 */
package com.welritor.health.pharmacy.client.ui.multitype.model;

public class CommentTagItem {
    private String tagName;

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }
}
