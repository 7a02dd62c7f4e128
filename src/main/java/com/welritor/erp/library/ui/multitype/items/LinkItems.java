/*
 * Linked list of untyped items, with an empty constructor and a copy constructor.
 */
package com.welritor.erp.library.ui.multitype.items;

import java.util.Collection;
import java.util.LinkedList;

public class LinkItems extends LinkedList<Object> {
    public LinkItems() {
        super();
    }

    public LinkItems(Collection<?> collection) {
        super(collection);
    }
}
