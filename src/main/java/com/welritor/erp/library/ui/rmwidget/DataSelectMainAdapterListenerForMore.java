/*
 * Main-list adapter callbacks plus a request to fetch the next page, returning whether one
 * started.
 */
package com.welritor.erp.library.ui.rmwidget;

public interface DataSelectMainAdapterListenerForMore extends DataSelectAdapterListenerForMain {
    public boolean tryLoadMoreData();
}
