/*
 * A minimal RecyclerView view holder that only wraps the given item view and adds no fields.
 */
package com.welritor.erp.library.ui.cells;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class Holder extends RecyclerView.ViewHolder {
    public Holder(View itemView) {
        super(itemView);
    }
}
