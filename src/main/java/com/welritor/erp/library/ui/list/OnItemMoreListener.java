/*
 * Adds a callback for a secondary "more" action on the item at a position.
 */
package com.welritor.erp.library.ui.list;

public interface OnItemMoreListener extends OnItemListener {

    void onMoreClicked(int position);
}
