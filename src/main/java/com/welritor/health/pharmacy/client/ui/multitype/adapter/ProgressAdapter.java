/*
 * Puts a LoadingCell row wherever a ProgressItem appears in the list. The item carries no data, so
 * bindItem is empty and the row's whole appearance comes from the cell.
 */
package com.welritor.health.pharmacy.client.ui.multitype.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.cells.LoadingCell;
import com.welritor.health.application.ui.grid.GridViewHolder;
import com.welritor.health.pharmacy.client.ui.multitype.model.ProgressItem;

public class ProgressAdapter extends me.drakeet.multitype.ItemViewBinder {

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        bindItem((GridViewHolder) holder, (ProgressItem) item);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    protected GridViewHolder<LoadingCell> createHolder(LayoutInflater inflater, ViewGroup parent) {
        LoadingCell loadingCell = new LoadingCell(parent.getContext());
        // The params passed to LayoutHelper.createFrame give the cell the parent's width and a
        // height that wraps its content.
        loadingCell.setLayoutParams(LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        GridViewHolder<LoadingCell> viewHolder = new GridViewHolder<>(loadingCell);
        return viewHolder;
    }

    /**
     * Intentionally empty: the cell shows nothing item-specific, so a recycled loading row needs
     * no reset.
     */
    protected void bindItem(GridViewHolder<LoadingCell> holder, ProgressItem item) {

    }
}
