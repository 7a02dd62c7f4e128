/*
 * Minimal RecyclerView holder that only wraps the cell view the adapter builds.
 */
package com.welritor.erp.library.ui.input.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class InputHolder extends RecyclerView.ViewHolder {
    public InputHolder(View itemView) {
        super(itemView);
    }
}
