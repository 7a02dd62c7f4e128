/*
 * Renders a HeadItem as a full-width HeaderCell row that shows the item's text. These rows are
 * display-only, with no delegate and no click handling.
 */
package com.welritor.xsupport.ui.dataformat.provider;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.welritor.xsupport.ui.cell.HeaderCell;
import com.welritor.xsupport.ui.cell.Holder;
import com.welritor.xsupport.ui.dataformat.item.HeadItem;

import me.drakeet.multitype.ItemViewProvider;

public class HeaderProvider extends ItemViewProvider<HeadItem, Holder> {
    @NonNull
    @Override
    protected Holder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        HeaderCell view = new HeaderCell(viewGroup.getContext());
        // The row is forced to the list's full width, and its height wraps the content.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull Holder holder, @NonNull HeadItem headItem) {
        HeaderCell cell = (HeaderCell) holder.itemView;
        cell.setText(headItem.text);
        // The item's needFold value drives the cell's expand flag; setting it on every bind keeps
        // a recycled cell from holding the previous item's state.
        cell.setNeedExpand(headItem.needFold);
    }
}
