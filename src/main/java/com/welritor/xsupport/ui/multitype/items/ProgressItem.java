/*
 * Data-free item that ProgressProvider shows as a LoadingCell.
 */
package com.welritor.xsupport.ui.multitype.items;

import com.welritor.xsupport.ui.dataformat.item.BaseItem;

public class ProgressItem extends BaseItem {

    public ProgressItem() {
        super(0);
    }
}
