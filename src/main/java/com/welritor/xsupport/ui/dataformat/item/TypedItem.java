/*
 * A data item that stores an int type fixed at construction.
 */
package com.welritor.xsupport.ui.dataformat.item;

public class TypedItem extends DataItem {

    protected final int type;

    public TypedItem(int type) {
        this.type = type;
    }
}
