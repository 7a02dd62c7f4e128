/*
 * Binds ListItem models to a HorizontalListCell row that hosts a nested list; the holder fills
 * that nested list from the item's cells. Subclasses can override the one-argument
 * onCreateViewHolder to return a MultiListHolder subclass, for example one with its own type pool.
 */
package com.welritor.erp.library.ui.multitype.provider;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.welritor.erp.library.ui.cells.HorizontalListCell;
import com.welritor.erp.library.ui.multitype.model.ListItem;

import me.drakeet.multitype.ItemViewBinder;

public class HorizontalItemViewProvider<E extends ListItem, V extends HorizontalListCell> extends ItemViewBinder<E, MultiListHolder<E, V>> {

    @Override
    protected MultiListHolder<E, V> onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // The view is always a plain HorizontalListCell, whatever type V is.
        HorizontalListCell view = new HorizontalListCell(parent.getContext());
        // Wraps its width and fills the parent's height.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return onCreateViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(MultiListHolder<E, V> holder, E item) {
        holder.bindData(item);
    }

    protected MultiListHolder<E, V> onCreateViewHolder(HorizontalListCell view) {
        return new MultiListHolder(view);
    }
}
