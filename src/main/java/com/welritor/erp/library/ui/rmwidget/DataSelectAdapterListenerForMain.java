/*
 * Receives the row position of a selected item or its more action.
 */
package com.welritor.erp.library.ui.rmwidget;

public interface DataSelectAdapterListenerForMain {
    public void onItemSelected(int position);

    public void onItemMoreClicked(int position);

}
