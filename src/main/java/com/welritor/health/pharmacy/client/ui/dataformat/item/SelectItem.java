/*
 * Selectable row carrying a key, caption, group name and key, a version string and a string map;
 * SelectProvider shows only the caption and passes the whole item to its click delegate. Like the
 * other items, one row is the default width through splitCount 1.
 */
package com.welritor.health.pharmacy.client.ui.dataformat.item;

import java.util.HashMap;
import java.util.Map;

public class SelectItem extends BaseItem {
    public final String primaryKey;
    public final CharSequence caption;
    public final String groupName;
    public final String groupKey;
    public final String version;
    /**
     * Always a fresh map owned by this item, so data is never null even when the constructor gets
     * null.
     */
    public final Map<String, String> data = new HashMap<>();

    public SelectItem(String primaryKey, CharSequence caption, String groupName, String groupKey, String version, Map<String, String> data) {
        this(primaryKey, caption, groupName, groupKey, version, data, 1);
    }

    public SelectItem(String primaryKey, CharSequence caption, String groupName, String groupKey, String version, Map<String, String> data, int splitCount) {
        super(splitCount);
        this.primaryKey = primaryKey;
        this.caption = caption;
        this.groupName = groupName;
        this.groupKey = groupKey;
        this.version = version;
        // Entries are copied in, so later changes to the caller's map do not show here; a null or
        // empty map leaves data empty.
        if (data != null && data.size() > 0) {
            this.data.putAll(data);
        }
    }
}
