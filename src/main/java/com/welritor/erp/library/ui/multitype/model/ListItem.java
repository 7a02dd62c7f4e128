/*
 * Model that holds a nested list of cells and spans the full grid width. It owns a private list
 * and copies given items into it.
 */
package com.welritor.erp.library.ui.multitype.model;

import java.util.ArrayList;
import java.util.List;

public abstract class ListItem<E extends Cell> extends Cell {

    private final List<E> items = new ArrayList<>();

    /**
     * Replaces the contents; null or empty input leaves the list empty instead of failing.
     */
    public void setValue(List<E> items) {
        this.items.clear();
        if (items != null && items.size() > 0) {
            this.items.addAll(items);
        }
    }

    public E getItem(int position) {
        return items.get(position);
    }

    /**
     * Returns the internal list itself, so changes made through it alter this item.
     */
    public List<E> getItems() {
        return items;
    }

    public boolean isEmpty() {
        return this.items.size() <= 0;
    }

    @Override
    public int getSpanCount() {
        return SPAN_COUNT;
    }
}
