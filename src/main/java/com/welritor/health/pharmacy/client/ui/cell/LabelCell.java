/*
 * Immutable label row with a key, title and hint, and a width given as the number of cells per
 * row.
 */
package com.welritor.health.pharmacy.client.ui.cell;

public class LabelCell extends SpanCell {

    public final CharSequence title;
    public final CharSequence hint;
    public final String key;

    public LabelCell(String key, CharSequence title, CharSequence hint, int spanCount) {
        super(spanCount);
        this.title = title;
        this.hint = hint;
        this.key = key;
    }

}
