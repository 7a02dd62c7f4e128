/*
 * Generic RecyclerView holder that only wraps an item view, typed by its view class, and adds no
 * state of its own.
 */
package com.welritor.erp.library.ui.multitype;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class MultiTypeHolder<V extends View> extends RecyclerView.ViewHolder {

    public MultiTypeHolder(V itemView) {
        super(itemView);
    }

}
