package com.welritor.android.network.core;

import android.text.TextUtils;

import java.util.List;
import java.util.Map;

/**
 * Plain tables with set-wide extras. JSON form (see {@link RCPJsonUtils}):
 * {@code {"extras":{"k":"v"},"tables":[<SimpleDataTable>, ...]}}.
 */
public class SimpleDataSet {

    private final Map<String, ?> extras;
    private final List<SimpleDataTable> tables;

    public SimpleDataSet(Map<String, ?> extras, List<SimpleDataTable> tables) {
        this.extras = extras;
        this.tables = tables;
    }

    public Map<String, ?> getExtras() {
        return extras;
    }

    /**
     * The first table of that name, or null.
     */
    public SimpleDataTable getTable(String name) {
        for (SimpleDataTable table : tables) {
            if (TextUtils.equals(table.getName(), name)) {
                return table;
            }
        }
        return null;
    }
}
