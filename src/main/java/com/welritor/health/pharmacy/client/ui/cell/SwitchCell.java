/*
 * Immutable text-plus-checked cell that always takes a full row, with span 12.
 */
package com.welritor.health.pharmacy.client.ui.cell;

public class SwitchCell extends SpanCell {

    public final boolean checked;
    public final String text;

    public SwitchCell(String text, boolean checked) {
        super(1);
        this.text = text;
        this.checked = checked;
    }

}
