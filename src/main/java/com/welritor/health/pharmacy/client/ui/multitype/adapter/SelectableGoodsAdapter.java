/*
 * Renders LabelCell objects as SelectItemCell rows built in code, showing each item's title and
 * hint. Here LabelCell is the list's data type, and the view is a SelectItemCell.
 */
package com.welritor.health.pharmacy.client.ui.multitype.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.welritor.health.application.ui.grid.GridViewHolder;
import com.welritor.health.pharmacy.client.ui.cell.LabelCell;
import com.welritor.health.pharmacy.client.ui.cells.SelectItemCell;

public class SelectableGoodsAdapter extends me.drakeet.multitype.ItemViewBinder {

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        // Any item routed to this binder must be a LabelCell, or the cast throws
        // ClassCastException.
        bindItem((GridViewHolder) holder, (LabelCell) item);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    protected GridViewHolder<SelectItemCell> createHolder(LayoutInflater inflater, ViewGroup parent) {
        SelectItemCell itemView = new SelectItemCell(parent.getContext());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        itemView.setLayoutParams(params);
        GridViewHolder<SelectItemCell> viewHolder = new GridViewHolder<>(itemView);
        return viewHolder;
    }

    protected void bindItem(GridViewHolder<SelectItemCell> holder, LabelCell item) {
        // Casting itemView works because createHolder always wraps a SelectItemCell.
        SelectItemCell selectItemCell = (SelectItemCell) holder.itemView;
        // Called on every bind before setItem, so a recycled cell gets the same icon setting each
        // time.
        selectItemCell.setSelectIcon(-1);
        // Only title and hint vary between rows; the last two arguments are the same for every
        // item.
        selectItemCell.setItem(item.title, item.hint, null, true);


    }
}
