/*
 * Immutable cell with a key, title, subtitle and value. Its row width comes from spanCount through
 * SpanCell.
 */
package com.welritor.health.pharmacy.client.ui.cell;

public class TwoLineCell extends SpanCell {

    public final String key;

    public final CharSequence title;
    public final CharSequence subtitle;
    public final String value;

    public TwoLineCell(String key, CharSequence title, CharSequence subtitle, String value, int spanCount) {
        super(spanCount);
        this.title = title;
        this.subtitle = subtitle;
        this.key = key;
        this.value = value;
    }

}
