/*
 * Base item that splits the 12-column row into splitCount equal parts and reports the span of one
 * part.
 */
package com.welritor.xsupport.ui.dataformat.item;

/**
 * 基类
 */
public class BaseItem extends Cell {

    protected final int splitCount;

    /**
     * Constructor
     * @param splitCount  分拆数，将12个分割成splitCount等份，分别占1/splitCount。如果splitCount小于12，说明相邻item会合并
     */
    public BaseItem(int splitCount) {
        this.splitCount = splitCount;
    }

    @Override
    public int getSpanCount() {
        // Values outside 1..12 fall back to the full row, which also keeps zero out of the
        // division. Example: 3 gives 12/3 = 4 columns; 5 gives 12/5 = 2 by integer division.
        if (splitCount > 0 && splitCount <= SPAN_COUNT) {
            return getSpanCount(splitCount);
        }
        return SPAN_COUNT;
    }

}
