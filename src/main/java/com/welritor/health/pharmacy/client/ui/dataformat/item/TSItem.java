/*
 * Immutable caption/value cell with a primary key, shown by TSProvider; the three-argument
 * constructor uses splitCount 1 for a full row.
 */
package com.welritor.health.pharmacy.client.ui.dataformat.item;

public class TSItem extends BaseItem {
    public final String primaryKey;
    public final CharSequence caption;
    public final CharSequence value;

    public TSItem(String primaryKey, CharSequence caption, CharSequence value) {
        this(primaryKey, caption, value, 1);
    }

    /**
     * splitCount is handed to BaseItem, so 4 gives 12/4 = 3 columns.
     */
    public TSItem(String primaryKey, CharSequence caption, CharSequence value, int splitCount) {
        super(splitCount);
        this.caption = caption;
        this.value = value;
        this.primaryKey = primaryKey;
    }
}
