/*
 * Ordered, append-only holder for heterogeneous cell objects that feed a list.
 */
package com.welritor.health.pharmacy.client.ui.cell;

import java.util.ArrayList;
import java.util.List;

public class CellList {

    protected final List<Object> items = new ArrayList<>();

    public void add(Object cell) {
        items.add(cell);
    }

    /**
     * Returns the live backing list, not a copy, so changes made by the caller change this
     * CellList.
     */
    public List<Object> getItems() {
        return items;
    }

}
