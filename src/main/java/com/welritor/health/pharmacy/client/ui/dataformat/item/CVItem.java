/*
 * Immutable caption/value cell that also carries a primary key and a func string; the
 * four-argument constructor passes splitCount 1, so BaseItem gives it the full 12-column width.
 */
package com.welritor.health.pharmacy.client.ui.dataformat.item;

public class CVItem extends BaseItem {
    public final String primaryKey;
    public final CharSequence caption;
    public final CharSequence value;
    public final String func;

    public CVItem(String primaryKey, CharSequence caption, CharSequence value, String func) {
        this(primaryKey, caption, value, func, 1);
    }

    /**
     * splitCount goes straight to BaseItem, so 2 yields a span of 6 and 0 falls back to 12.
     */
    public CVItem(String primaryKey, CharSequence caption, CharSequence value, String func, int splitCount) {
        super(splitCount);
        this.caption = caption;
        this.value = value;
        this.primaryKey = primaryKey;
        this.func = func;
    }
}
