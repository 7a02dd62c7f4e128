/*
 * Binds TSBItem entries to DataSelectCell rows that combine a check control with an optional
 * "more" control. The item's multi-check mode, caption, value, bubbles, checked state, more-view
 * flag and custom icon are all pushed into the cell on each bind. Instead of a click stream, the
 * provider installs a DataSelectMainDelegate on the cell. That delegate turns the cell's two
 * callbacks into Delegate calls carrying the item and the current adapter position.
 */
package com.welritor.xsupport.ui.dataformat.provider;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.welritor.xsupport.ui.cell.Holder;
import com.welritor.xsupport.ui.dataformat.cell.DataSelectCell;
import com.welritor.xsupport.ui.dataformat.item.TSBItem;

import me.drakeet.multitype.ItemViewProvider;

public class TSBProvider extends ItemViewProvider<TSBItem, Holder> {

    /**
     * Receives the two separate actions on a row, each with its item and its adapter position at
     * tap time.
     */
    public interface Delegate {
        void onCheckClick(TSBItem tsbItem, int position);

        void onMoreClick(TSBItem tsbItem, int position);
    }

    /**
     * Set only by the constructor; null makes both actions no-ops.
     */
    private Delegate delegate;

    public TSBProvider(Delegate delegate) {
        this.delegate = delegate;
    }

    @NonNull
    @Override
    protected Holder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        DataSelectCell cell = new DataSelectCell(viewGroup.getContext());
        // The row fills the list's width and wraps its height.
        cell.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(cell);
    }

    @Override
    protected void onBindViewHolder(@NonNull final Holder holder, @NonNull final TSBItem tsbItem) {
        DataSelectCell cell = (DataSelectCell) holder.itemView;
        // Multi-check mode is applied before the text and checked state are set on the cell.
        cell.setMultiCheck(tsbItem.isMulti());
        // The checked state comes from the item itself, so toggling it means updating the item and
        // rebinding the row; the final true is passed through to the cell.
        cell.setTextAndValue(tsbItem.caption, tsbItem.value, tsbItem.bubbles, tsbItem.isChecked(), true);
        cell.needMoreView(tsbItem.needMoreView());
        // The icon and its color are handed to the cell unchanged from the item.
        cell.setCustomMoreView(tsbItem.getCustomIcon(), tsbItem.getCustomIconColor());
        // A new cell delegate is created on each bind, capturing that bind's item and holder.
        cell.setDataSelectDelegate(new DataSelectCell.DataSelectMainDelegate() {
            @Override
            public void onCheckClick() {
                if (TSBProvider.this.delegate != null) {
                    // The position is resolved when the check is tapped and may be NO_POSITION
                    // (-1) for a removed row.
                    TSBProvider.this.delegate.onCheckClick(tsbItem, holder.getAdapterPosition());
                }
            }

            @Override
            public void onMoreClick() {
                if (TSBProvider.this.delegate != null) {
                    TSBProvider.this.delegate.onMoreClick(tsbItem, holder.getAdapterPosition());
                }
            }
        });
    }
}
