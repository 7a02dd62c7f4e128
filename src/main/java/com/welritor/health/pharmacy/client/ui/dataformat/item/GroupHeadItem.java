/*
 * Full-width group header holding key, label, action text and an enabled flag; GroupHeaderProvider
 * shows text and actionText and hands the whole item to its click delegate.
 */
package com.welritor.health.pharmacy.client.ui.dataformat.item;

public class GroupHeadItem extends BaseItem {
    public final String groupKey;
    public final String text;
    public final String actionText;
    public final boolean isEnable;

    public GroupHeadItem(String groupKey, String text, String actionText, boolean isEnable) {
        super(1);
        this.groupKey = groupKey;
        this.text = text;
        this.actionText = actionText;
        this.isEnable = isEnable;
    }
}
