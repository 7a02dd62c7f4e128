/*
 * TSItem subclass with no extra fields or behaviour; both constructors forward to TSItem, with
 * splitCount defaulting to 1.
 */
package com.welritor.xsupport.ui.dataformat.item;

/**
 * 文本右向文本显示格式
 */
public class TSLRItem extends TSItem {

    public TSLRItem(String primaryKey, CharSequence captionValue, CharSequence valueText) {
        this(primaryKey, captionValue, valueText, 1);
    }

    public TSLRItem(String primaryKey, CharSequence captionValue, CharSequence valueText, int splitCount) {
        super(primaryKey, captionValue, valueText, splitCount);
    }

}
