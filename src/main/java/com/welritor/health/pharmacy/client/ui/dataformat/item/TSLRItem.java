/*
 * Subtype of TSItem with identical data; its distinct class lets TSLRProvider bind it to a
 * TextValueCell instead.
 */
package com.welritor.health.pharmacy.client.ui.dataformat.item;

public class TSLRItem extends TSItem {

    public TSLRItem(String primaryKey, CharSequence caption, CharSequence value) {
        this(primaryKey, caption, value, 1);
    }

    public TSLRItem(String primaryKey, CharSequence caption, CharSequence value, int splitCount) {
        super(primaryKey, caption, value, splitCount);
    }
}
