/*
 * Contract for a view that exposes the RecyclerView it hosts.
 */
package com.welritor.erp.library.ui.multitype;

import android.support.v7.widget.RecyclerView;

public interface IMultiListCell {

    RecyclerView getListView();

}
