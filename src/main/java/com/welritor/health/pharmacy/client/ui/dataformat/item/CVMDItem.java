/*
 * Same fields and constructors as CVItem, but its own type lets a provider such as CVMDProvider be
 * registered for it separately.
 */
package com.welritor.health.pharmacy.client.ui.dataformat.item;

public class CVMDItem extends CVItem {

    public CVMDItem(String primaryKey, CharSequence caption, CharSequence value, String func) {
        this(primaryKey, caption, value, func, 1);
    }

    public CVMDItem(String primaryKey, CharSequence caption, CharSequence value, String func, int splitCount) {
        super(primaryKey, caption, value, func, splitCount);
    }
}
