/*
 * Callback contract reporting a click on the list item at a given position.
 */
package com.welritor.erp.library.ui.list;

public interface OnItemListener {

    public void onItemClicked(int position);
}
