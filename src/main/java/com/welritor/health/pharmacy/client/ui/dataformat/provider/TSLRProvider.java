/*
 * Binds TSLRItem to a TextValueCell from the erp library package, not the android input package
 * CVProvider uses, filling caption and value on each bind.
 */
package com.welritor.health.pharmacy.client.ui.dataformat.provider;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.welritor.erp.library.ui.cells.Holder;
import com.welritor.erp.library.ui.input.cells.TextValueCell;
import com.welritor.health.pharmacy.client.ui.dataformat.item.TSLRItem;

import me.drakeet.multitype.ItemViewProvider;

public class TSLRProvider extends ItemViewProvider<TSLRItem, Holder> {

    @NonNull
    @Override
    protected Holder onCreateViewHolder(@NonNull LayoutInflater layoutInflater,
                                        @NonNull ViewGroup viewGroup) {
        TextValueCell cell = new TextValueCell(viewGroup.getContext());
        // Width matches parent so the cell fills its span; height wraps.
        cell.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(cell);
    }

    @Override
    protected void onBindViewHolder(@NonNull Holder holder, @NonNull TSLRItem tslrItem) {
        // Cast depends on onCreateViewHolder creating this same TextValueCell class; the two
        // imports must match.
        TextValueCell cell = (TextValueCell) holder.itemView;
        // primaryKey is not displayed; only caption and value are passed.
        cell.setTextAndValue(tslrItem.caption, tslrItem.value, true);
    }
}
