/*
 * Binder for the multitype RecyclerView adapter that shows a LoadingItem as a full-width
 * LoadingCell. onCreateViewHolder delegates to createCell. onBindViewHolder casts the holder and
 * item and passes them to bindCell, whose body is empty. Registering the binder for any other item
 * type makes that cast throw ClassCastException.
 */
package com.welritor.xsupport.ui.delegate;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.cells.LoadingCell;
import com.welritor.libtim.ui.cell.CellViewHolder;
import com.welritor.xsupport.ui.item.LoadingItem;

import me.drakeet.multitype.ItemViewBinder;

public class LoadingItemDelegate extends ItemViewBinder {

    public LoadingItemDelegate() {
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        // The binder is raw-typed, so both casts are needed here.
        bindCell((CellViewHolder) holder, (LoadingItem) item);
    }

    /**
     * Protected, like bindCell, so a subclass can supply a different cell or binding.
     */
    protected CellViewHolder createCell(LayoutInflater inflater, ViewGroup parent) {
        LoadingCell loadingCell = new LoadingCell(parent.getContext());
        loadingCell.setLayoutParams(LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
        return new CellViewHolder(loadingCell);
    }

    protected void bindCell(CellViewHolder holder, LoadingItem item) {

    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createCell(inflater, parent);
    }

}
