/*
 * Supplies the view for ProgressItem rows: a LoadingCell stretched to the parent's width and sized
 * to its content.
 */
package com.welritor.xsupport.ui.multitype.provider;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.cells.LoadingCell;
import com.welritor.xsupport.ui.cell.Holder;
import com.welritor.xsupport.ui.multitype.items.ProgressItem;

import me.drakeet.multitype.ItemViewProvider;

public class ProgressProvider extends ItemViewProvider<ProgressItem, Holder> {
    @NonNull
    @Override
    protected Holder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        LoadingCell cell = new LoadingCell(parent.getContext());
        cell.setLayoutParams(LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
        return new Holder(cell);
    }

    /**
     * Nothing to bind, since ProgressItem has no fields, so every loading row looks the same.
     */
    @Override
    protected void onBindViewHolder(@NonNull Holder holder, @NonNull ProgressItem item) {

    }
}
