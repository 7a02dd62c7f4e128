package com.welritor.health.pharmacy.client.catalog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Helper class for providing sample content for user interfaces.
 */
public class ItemCatalog {

    /**
     * A list of sample (dummy) items.
     */
    public static final List<Item> items = new ArrayList<>();

    /**
     * A map of sample (dummy) items, by ID.
     */
    public static final Map<String, Item> itemsById = new HashMap<>();

    static {
        // Builds 25 items with ids "1" to "25" in order. The list and the map hold the same
        // instances.
        for (int i = 1; i <= 25; i++) {
            addItem(createItem(i));
        }
    }

    /**
     * Keeps the list and the map in step. A repeated id would add a second list entry, but the map
     * would keep only the last item.
     */
    private static void addItem(Item item) {
        items.add(item);
        itemsById.put(item.id, item);
    }

    private static Item createItem(int n) {
        return new Item(String.valueOf(n), "Item " + n, buildDetails(n));
    }

    /**
     * One header line plus n repeated lines, so item 3 gets the header and three "More
     * details" lines.
     */
    private static String buildDetails(int n) {
        StringBuilder builder = new StringBuilder();
        builder.append("Details about Item: ").append(n);
        for (int i = 0; i < n; i++) {
            builder.append("\nMore details information here.");
        }
        return builder.toString();
    }

    /**
     * A dummy item representing a piece of content.
     */
    public static class Item {
        public final String id;
        public final String title;
        public final String details;

        public Item(String id, String title, String details) {
            this.id = id;
            this.title = title;
            this.details = details;
        }

        @Override
        public String toString() {
            return title;
        }
    }
}
