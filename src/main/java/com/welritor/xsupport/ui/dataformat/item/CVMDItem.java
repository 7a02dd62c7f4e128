/*
 * Variant of CVItem with the same fields and search behaviour; both constructors pass
 * needSelectIcon true through CVItem's five-argument constructor.
 */
package com.welritor.xsupport.ui.dataformat.item;

/**
 * 左右双文本左向文本支持MarkDown
 */
public class CVMDItem extends CVItem {

    public CVMDItem(String primaryKey, CharSequence caption, CharSequence value, String func) {
        this(primaryKey, caption, value, func, 1);
    }

    public CVMDItem(String primaryKey, CharSequence caption, CharSequence value, String func, int splitCount) {
        super(primaryKey, caption, value, func, splitCount);
    }

}
