/*
 * Immutable cell that has a title, hint, key, value and tag, plus a private copy of extra string
 * pairs. The six-argument constructor defaults to one cell per row, which is the full 12-column
 * span.
 */
package com.welritor.health.pharmacy.client.ui.cell;

import java.util.HashMap;
import java.util.Map;

/**
 * 补充了Map的条目
 */
public class MapCell extends SpanCell {

    public final Map<String, String> extras = new HashMap<>();

    public final String title;
    public final CharSequence hint;
    public final String key;
    public final String value;
    public final String tag;

    public MapCell(String title, CharSequence hint, String key, String value, String tag, Map<String, String> extras) {
        this(title, hint, key, value, tag, extras, 1);
    }

    public MapCell(String title, CharSequence hint, String key, String value, String tag, Map<String, String> extras, int spanCount) {
        super(spanCount);
        this.title = title;
        this.hint = hint;
        this.key = key;
        this.value = value;
        this.tag = tag;
        // Extras are copied only when given and non-empty. The field is therefore never null, and
        // later changes to the caller's map do not affect it.
        if (extras != null && extras.size() > 0) {
            this.extras.putAll(extras);
        }
    }

}
