/*
 * Caption, value and key cell whose span is fixed at half a row whatever splitCount is passed.
 */
package com.welritor.health.pharmacy.client.ui.dataformat.item;

public class VisitWayItem extends BaseItem {
    public final CharSequence caption;
    public final CharSequence value;
    public final CharSequence key;

    public VisitWayItem(CharSequence caption, CharSequence value, CharSequence key) {
        this(caption, value, key, 1);
    }

    public VisitWayItem(CharSequence caption, CharSequence value, CharSequence key, int splitCount) {
        super(splitCount);
        this.caption = caption;
        this.value = value;
        this.key = key;
    }

    /**
     * Overrides BaseItem and always returns 12 / 2 = 6, so splitCount is stored but never used for
     * width here.
     */
    @Override
    public int getSpanCount() {
        return 12 / 2;
    }
}
