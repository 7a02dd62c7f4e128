/*
 * Plain RecyclerView holder that only wraps a cell view; the providers that bind data cast
 * itemView back to their own cell type.
 */
package com.welritor.audio.timchat.ui.multitype;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class MultiTypeHolder extends RecyclerView.ViewHolder {
    public MultiTypeHolder(View itemView) {
        super(itemView);
    }
}
