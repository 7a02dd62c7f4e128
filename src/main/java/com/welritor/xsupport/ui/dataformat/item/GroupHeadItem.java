/*
 * Full-width group header row carrying a group key, title text, action text and an enabled flag,
 * all fixed at construction.
 */
package com.welritor.xsupport.ui.dataformat.item;

/**
 * 组标题显示格式
 */

public class GroupHeadItem extends BaseItem {
    /**
     * 标识
     */
    public final String groupKey;
    /**
     * 组标题命题，一般用于显示RadioButton组，前一个RadioButton的标题
     */
    public final String text;
    /**
     * 操作文字
     */
    public final String actionText;
    /**
     * 是否可用
     */
    public final boolean isEnable;

    public GroupHeadItem(String groupKey, String text, String actionText, boolean isEnable) {
        super(1);
        this.groupKey = groupKey;
        this.text = text;
        this.actionText = actionText;
        this.isEnable = isEnable;
    }

}
