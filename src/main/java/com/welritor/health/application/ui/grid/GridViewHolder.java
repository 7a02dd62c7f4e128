package com.welritor.health.application.ui.grid;

import android.view.View;

import com.welritor.health.application.ui.multitype.ViewHolder;

/**
 * ViewHolder that hands back its item view with its own type.
 */
public class GridViewHolder<V extends View> extends ViewHolder<V> {

    public GridViewHolder(V itemView) {
        super(itemView);
    }

    public V getItemView() {
        return getItemCell();
    }
}
