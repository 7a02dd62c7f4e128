/*
 * Displays CVMDItem entries as TextDetailCell rows showing caption and value. Taps are reported to
 * an optional Delegate along with the row's current adapter position. onCreateViewHolder creates
 * the cell in code with full-width layout params, and onBindViewHolder fills the cell and
 * subscribes to its clicks.
 */
package com.welritor.xsupport.ui.dataformat.provider;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.android.ui.input.cells.TextDetailCell;
import com.welritor.xsupport.ui.cell.Holder;
import com.welritor.xsupport.ui.dataformat.item.CVMDItem;

import me.drakeet.multitype.ItemViewProvider;

import rx.functions.Action1;

public class CVMDProvider extends ItemViewProvider<CVMDItem, Holder> {

    public interface Delegate {
        void onClick(CVMDItem tsItem, int position);
    }

    /**
     * Public and mutable, so a caller can attach or replace the callback after construction; null
     * means taps are ignored.
     */
    public Delegate delegate;

    /**
     * Leaves the delegate null until a caller assigns the field.
     */
    public CVMDProvider() {
        this(null);
    }

    public CVMDProvider(Delegate deleg) {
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
    protected void onBindViewHolder(@NonNull final Holder holder, @NonNull final CVMDItem cvmdItem) {
        TextDetailCell cell = (TextDetailCell) holder.itemView;
        // The null third argument and the trailing true go straight to TextDetailCell.setValue,
        // which defines their meaning.
        cell.setValue(cvmdItem.caption, cvmdItem.value, null, true);
        RxViewAction.clickNoDouble(cell).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                if (CVMDProvider.this.delegate != null) {
                    // The position is read when the tap happens, not at bind time, so it follows
                    // later moves; it can be RecyclerView.NO_POSITION (-1) if the holder was
                    // removed or updates are pending.
                    CVMDProvider.this.delegate.onClick(cvmdItem, holder.getAdapterPosition());
                }
            }
        });
    }
}
