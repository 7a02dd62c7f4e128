/*
 * Full-width header row with a title and a fold flag; the one-argument constructor leaves folding
 * off.
 */
package com.welritor.xsupport.ui.dataformat.item;

/**
 * 头显示格式
 */

public class HeadItem extends BaseItem {
    /**
     * 头标题
     */
    public final String text;
    /**
     * 是否可以收缩
     */
    public final boolean needFold;

    public HeadItem(String headText) {
        this(headText, false);
    }

    public HeadItem(String headText, boolean needFold) {
        super(1);
        text = headText;
        this.needFold = needFold;
    }
}
