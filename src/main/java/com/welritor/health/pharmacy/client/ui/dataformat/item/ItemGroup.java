/*
 * Ordered, mutable collection of list items of any type, built up by put and putAll and read back
 * through getItems. Items are added in call order, duplicates and nulls are kept, and putAll from
 * another group appends that group's current contents.
 */
package com.welritor.health.pharmacy.client.ui.dataformat.item;

import java.util.ArrayList;
import java.util.List;

public class ItemGroup {
    protected final List<Object> items = new ArrayList<>();

    public void put(Object item) {
        items.add(item);
    }

    public void putAll(List<Object> items) {
        // A null or empty list is ignored rather than throwing.
        if (items != null && items.size() > 0) {
            this.items.addAll(items);
        }
    }

    public void putAll(ItemGroup itemGroup) {
        if (itemGroup != null && itemGroup.size() > 0) {
            // A null or empty group is skipped, so merging an empty group is a no-op.
            this.items.addAll(itemGroup.getItems());
        }
    }

    public int size() {
        return items.size();
    }

    /**
     * Returns the backing list itself, so callers that modify it change this group.
     */
    public List<Object> getItems() {
        return items;
    }

    public void clear() {
        items.clear();
    }
}
