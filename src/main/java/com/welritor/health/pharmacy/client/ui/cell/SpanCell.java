/*
 * Base cell that stores how many cells share a row and turns that into a 12-column span.
 */
package com.welritor.health.pharmacy.client.ui.cell;

import com.welritor.erp.library.ui.multitype.model.Cell;

public class SpanCell extends Cell {

    protected final int spanCount;

    public SpanCell(int spanCount) {
        this.spanCount = spanCount;
    }

    /**
     * 按每行条目数换算为 12 栅格中的跨度，超出 1~12 时占满整行
     */
    @Override
    public int getSpanCount() {
        // Integer division: 3 per row gives 4 columns each, 5 gives 2 each, and 0 or 13 gives 12.
        return (spanCount > 0 && spanCount <= 12) ? 12 / spanCount : 12;
    }
}
