/*
 * Base list cell whose width on a 12-column grid follows from how many cells share one row; each
 * item class passes its own splitCount up here.
 */
package com.welritor.health.pharmacy.client.ui.dataformat.item;

import com.welritor.erp.library.ui.multitype.model.Cell;

public class BaseItem extends Cell {

    protected final int splitCount;

    public BaseItem(int splitCount) {
        this.splitCount = splitCount;
    }

    @Override
    public int getSpanCount() {
        // Zero, negative or above-12 counts fall back to a full row; otherwise integer division,
        // so 3 gives 4 and 5 gives 12/5 = 2.
        if (splitCount <= 0 || splitCount > 12) {
            return 12;
        }
        else {
            return 12 / splitCount;
        }
    }
}
