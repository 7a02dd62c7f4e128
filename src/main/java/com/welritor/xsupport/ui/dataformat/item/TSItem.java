/*
 * Caption/value row searchable by the caption's plain text through BaseSearchCell; the
 * three-argument constructor uses full width.
 */
package com.welritor.xsupport.ui.dataformat.item;

/**
 * 文本选择类-支持左向文本、右向文本格式显示
 */
public class TSItem extends BaseSearchCell {

    /**
     * item的唯一标识
     */
    public final String primaryKey;
    public final CharSequence caption;
    //可带有各种标签，即可直接解析，直接显示
    public final CharSequence value;

    public TSItem(String primaryKey, CharSequence caption, CharSequence value) {
        this(primaryKey, caption, value, 1);
    }

    public TSItem(String primaryKey, CharSequence captionValue, CharSequence valueText, int splitCount) {
        // captionValue must be non-null, since toString() is called before anything is stored.
        super(captionValue.toString(), splitCount);
        this.caption = captionValue;
        this.value = valueText;

        this.primaryKey = primaryKey;
    }

}
