/*
 * Loading row; SPAN_COUNT as splitCount gives a 12/12 = 1 column span.
 */
package com.welritor.xsupport.ui.dataformat.item;

/**
 * 加载显示格式
 */

public class LoadingItem extends BaseItem {

    public LoadingItem() {
        super(SPAN_COUNT);
    }
}
