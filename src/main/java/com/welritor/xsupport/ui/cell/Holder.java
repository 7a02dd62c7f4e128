/*
 * A plain RecyclerView view holder that only wraps the given item view.
 */
package com.welritor.xsupport.ui.cell;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class Holder extends RecyclerView.ViewHolder {
    public Holder(View itemView) {
        super(itemView);
    }
}
