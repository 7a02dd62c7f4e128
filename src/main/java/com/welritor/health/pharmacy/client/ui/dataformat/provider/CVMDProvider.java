/*
 * Binds CVMDItem to a TextDetailCell in a MultiType list: the cell is built once per holder, then
 * each bind pushes the item's caption and value into it.
 */
package com.welritor.health.pharmacy.client.ui.dataformat.provider;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.welritor.android.ui.input.cells.TextDetailCell;
import com.welritor.erp.library.ui.cells.Holder;
import com.welritor.health.pharmacy.client.ui.dataformat.item.CVMDItem;

import me.drakeet.multitype.ItemViewProvider;

public class CVMDProvider extends ItemViewProvider<CVMDItem, Holder> {

    @NonNull
    @Override
    protected Holder onCreateViewHolder(@NonNull LayoutInflater layoutInflater,
                                        @NonNull ViewGroup viewGroup) {
        TextDetailCell cell = new TextDetailCell(viewGroup.getContext());
        // Full width fills whatever grid span the item asked for; height wraps the content.
        cell.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(cell);
    }

    @Override
    protected void onBindViewHolder(@NonNull Holder holder, @NonNull CVMDItem cvItem) {
        // The cast relies on onCreateViewHolder having built a TextDetailCell; change both
        // together or binding throws ClassCastException.
        TextDetailCell cell = (TextDetailCell) holder.itemView;
        // func and primaryKey are not shown; only caption and value reach the cell.
        cell.setValue(cvItem.caption, cvItem.value, null, true);
    }
}
