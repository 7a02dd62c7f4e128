/*
 * Label cell that adds nothing to LabelCell.
 */
package com.welritor.health.pharmacy.client.ui.cell;

public class SimpleLabelCell extends LabelCell {

    public SimpleLabelCell(String key, CharSequence title, CharSequence hint, int spanCount) {
        super(key, title, hint, spanCount);
    }

}
