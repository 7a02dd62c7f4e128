/*
 * Marker list item that passes type code 0 to TypedItem and carries no data of its own.
 */
package com.welritor.xsupport.ui.item;

import com.welritor.xsupport.ui.dataformat.item.TypedItem;

public class LoadingItem extends TypedItem {

    public LoadingItem() {
        super(0);
    }

}
