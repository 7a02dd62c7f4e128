/*
 * Two-line cell that adds nothing to TwoLineCell.
 */
package com.welritor.health.pharmacy.client.ui.cell;

public class SimpleTwoLineCell extends TwoLineCell {

    public SimpleTwoLineCell(String key, CharSequence title, CharSequence subtitle, String value, int spanCount) {
        super(key, title, subtitle, value, spanCount);
    }

}
