/*
 * Shows a ProgressItem row as a full-width LoadingCell. The cell is fully set up at creation, and
 * bind reads nothing from the item. The item therefore only marks where in the list the loading
 * row appears.
 */
package com.welritor.health.pharmacy.client.ui.multitype.provider;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.cells.LoadingCell;
import com.welritor.health.application.ui.multitype.ViewHolder;
import com.welritor.health.pharmacy.client.ui.multitype.model.ProgressItem;

import me.drakeet.multitype.ItemViewBinder;

public class ProgressProvider extends ItemViewBinder<ProgressItem, ViewHolder<LoadingCell>> {

    @NonNull
    @Override
    protected ViewHolder<LoadingCell> onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        LoadingCell cell = new LoadingCell(parent.getContext());
        // The height wraps the cell's content, so the row is only as tall as the LoadingCell
        // needs.
        cell.setLayoutParams(LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder<>(cell);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder<LoadingCell> holder, @NonNull ProgressItem item) {

    }

}
