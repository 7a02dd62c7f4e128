/*
 * Loading placeholder; splitCount 12 makes BaseItem return 12/12 = 1 column.
 */
package com.welritor.health.pharmacy.client.ui.dataformat.item;

public class LoadingItem extends BaseItem {
    public LoadingItem() {
        super(12);
    }
}
