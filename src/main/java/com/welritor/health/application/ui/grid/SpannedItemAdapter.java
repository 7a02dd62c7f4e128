package com.welritor.health.application.ui.grid;

import android.support.v7.widget.RecyclerView;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Item binder of a grid list whose subclass reports the picked item to the listener.
 */
public abstract class SpannedItemAdapter<T, VH extends RecyclerView.ViewHolder> extends ItemViewBinder<T, VH> {
    protected final ItemCallback<T> listener;

    public SpannedItemAdapter(ItemCallback<T> listener) {
        this.listener = listener;
    }
}
