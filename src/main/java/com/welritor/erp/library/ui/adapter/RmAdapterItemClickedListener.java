/*
 * Callback that receives the adapter and the position of a clicked row.
 */
package com.welritor.erp.library.ui.adapter;

public interface RmAdapterItemClickedListener {
    void onItemClicked(RmBaseAdapter adapter, int position);
}
