/*
 * Minimal RecyclerView view holder that only wraps the item view it is given.
 */
package com.welritor.libtim.ui.cell;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class CellViewHolder extends RecyclerView.ViewHolder {
    public CellViewHolder(View itemView) {
        super(itemView);
    }
}
