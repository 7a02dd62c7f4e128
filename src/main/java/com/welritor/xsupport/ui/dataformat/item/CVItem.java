/*
 * Caption/value row with an identifier and function string, searchable through BaseSearchCell by
 * its caption. The constructors chain to the six-argument one, which defaults splitCount to 1
 * (full width) and needSelectIcon to true.
 */
package com.welritor.xsupport.ui.dataformat.item;

/**
 * 左向文本右向文本显示格式
 */
public class CVItem extends BaseSearchCell {
    /**
     * item的唯一标识
     */
    public final String primaryKey;
    public final boolean needSelectIcon;
    public final CharSequence caption;
    public final CharSequence value;//可带有各种标签，即可直接解析，直接显示
    public final String func;

    public CVItem(String primaryKey, CharSequence caption, CharSequence value, String func) {
        this(primaryKey, caption, value, func, 1);
    }

    public CVItem(String primaryKey, CharSequence caption, CharSequence value, String func, int splitCount) {
        this(primaryKey, caption, value, func, splitCount, true);
    }

    public CVItem(String primaryKey, CharSequence caption, CharSequence value, String func, int splitCount, boolean needSelectIcon) {
        // caption must be non-null; its toString() becomes the search text, so styling spans play
        // no part in matching.
        super(caption.toString(), splitCount);

        this.caption = caption;
        this.value = value;
        this.primaryKey = primaryKey;
        this.func = func;
        this.needSelectIcon = needSelectIcon;
    }

}
