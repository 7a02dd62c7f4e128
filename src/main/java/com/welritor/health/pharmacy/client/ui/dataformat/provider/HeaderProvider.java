/*
 * Binds HeadItem to a full-width HeaderCell, passing the item's text and its needFold flag on each
 * bind.
 */
package com.welritor.health.pharmacy.client.ui.dataformat.provider;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.welritor.erp.library.ui.cells.Holder;
import com.welritor.health.pharmacy.client.ui.dataformat.item.HeadItem;
import com.welritor.xsupport.ui.cell.HeaderCell;

import me.drakeet.multitype.ItemViewProvider;

public class HeaderProvider extends ItemViewProvider<HeadItem, Holder> {

    @NonNull
    @Override
    protected Holder onCreateViewHolder(@NonNull LayoutInflater layoutInflater,
                                        @NonNull ViewGroup viewGroup) {
        HeaderCell headerCell = new HeaderCell(viewGroup.getContext());
        // Full width, height from content, so the header spans its grid slot.
        headerCell.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(headerCell);
    }

    @Override
    protected void onBindViewHolder(@NonNull Holder holder, @NonNull HeadItem headItem) {
        // Cast matches the HeaderCell built in onCreateViewHolder; keep the two in step.
        HeaderCell cell = (HeaderCell) holder.itemView;
        cell.setText(headItem.text);
        // needFold is false unless the two-argument HeadItem constructor set it.
        cell.setNeedExpand(headItem.needFold);
    }
}
