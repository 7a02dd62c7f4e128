/*
 * Displays TSItem entries as read-only TextDetailCell rows that show the item's caption and value;
 * no tap handling is attached.
 */
package com.welritor.health.pharmacy.client.ui.multitype.provider;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.welritor.health.application.ui.multitype.ViewHolder;
import com.welritor.health.pharmacy.client.ui.cells.TextDetailCell;
import com.welritor.health.pharmacy.client.ui.dataformat.item.TSItem;

import me.drakeet.multitype.ItemViewBinder;

public class PrescriptionProvider extends ItemViewBinder<TSItem, ViewHolder<TextDetailCell>> {

    @NonNull
    @Override
    protected ViewHolder<TextDetailCell> onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        TextDetailCell cell = new TextDetailCell(parent.getContext());
        cell.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder<>(cell);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder<TextDetailCell> holder, @NonNull TSItem item) {
        // Reaches the cell through holder.itemView with a cast instead of getItemCell. The cast
        // relies on the view handed to the ViewHolder in onCreateViewHolder being a
        // TextDetailCell.
        TextDetailCell itemView = (TextDetailCell) holder.itemView;
        itemView.setSelectIcon(-1);
        itemView.setValue(item.caption, item.value, null, true);
    }
}
