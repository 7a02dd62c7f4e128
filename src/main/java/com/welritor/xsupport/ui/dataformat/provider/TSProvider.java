/*
 * Shows TSItem entries as TextDetailCell rows with a caption and a value. Taps are reported to an
 * optional Delegate along with the item and its current adapter position. onCreateViewHolder
 * constructs the cell from the parent's context with full-width params, and onBindViewHolder fills
 * the cell and subscribes to its click stream.
 */
package com.welritor.xsupport.ui.dataformat.provider;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.android.ui.input.cells.TextDetailCell;
import com.welritor.xsupport.ui.cell.Holder;
import com.welritor.xsupport.ui.dataformat.item.TSItem;

import me.drakeet.multitype.ItemViewProvider;

import rx.functions.Action1;

public class TSProvider extends ItemViewProvider<TSItem, Holder> {

    public interface Delegate {
        void onClick(TSItem tsItem, int position);
    }

    /**
     * Public so it can be set after construction; a null value leaves taps unhandled.
     */
    public Delegate delegate;

    /**
     * Starts without a delegate; assign the field later to receive taps.
     */
    public TSProvider() {
        this(null);
    }

    public TSProvider(Delegate deleg) {
        this.delegate = deleg;
    }

    @NonNull
    @Override
    protected Holder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        TextDetailCell view = new TextDetailCell(viewGroup.getContext());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull final Holder holder, @NonNull final TSItem tsItem) {
        TextDetailCell cell = (TextDetailCell) holder.itemView;
        // The null detail argument and the final true go directly to TextDetailCell.setValue.
        cell.setValue(tsItem.caption, tsItem.value, null, true);
        RxViewAction.clickNoDouble(cell).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                if (TSProvider.this.delegate != null) {
                    // Both captured values are final; the position is read when the tap occurs and
                    // can be -1 (NO_POSITION) if the holder was removed.
                    TSProvider.this.delegate.onClick(tsItem, holder.getAdapterPosition());
                }
            }
        });
    }
}
