/*
 * Adds a Position to TypedItem and always passes 0 as the type.
 */
package com.welritor.xsupport.ui.dataformat.item;

public class PositionedItem extends TypedItem {

    protected PositionedItem() {
        super(0);
    }

    public Position position;

    /**
     * Tells a cell where it sits in a group of cells.
     */
    public static enum Position {
        START, END, CENTER, SINGLE
    }
}
