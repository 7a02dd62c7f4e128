/*
 * Shows CVItem entries as TextValueCell rows pairing a caption with a value. Taps are forwarded,
 * with the row's adapter position, to an optional Delegate. The view holder is built in code with
 * full-width, content-height params, and each bind refills the cell and subscribes to its click
 * stream.
 */
package com.welritor.xsupport.ui.dataformat.provider;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.android.ui.input.cells.TextValueCell;
import com.welritor.xsupport.ui.cell.Holder;
import com.welritor.xsupport.ui.dataformat.item.CVItem;

import me.drakeet.multitype.ItemViewProvider;

import rx.functions.Action1;

public class CVProvider extends ItemViewProvider<CVItem, Holder> {

    public interface Delegate {
        void onClick(CVItem cvItem, int position);
    }

    /**
     * Public so callers can set it after using the no-argument constructor; a null value makes
     * taps do nothing.
     */
    public Delegate delegate;

    /**
     * Starts with no delegate.
     */
    public CVProvider() {
        this(null);
    }

    public CVProvider(Delegate deleg) {
        this.delegate = deleg;
    }

    @NonNull
    @Override
    protected Holder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        TextValueCell view = new TextValueCell(viewGroup.getContext());
        // Without these params the row would not be forced to span the list's width.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull final Holder holder, @NonNull final CVItem cvItem) {
        TextValueCell cell = (TextValueCell) holder.itemView;
        // Caption and value come from the item; the final true is passed through to TextValueCell.
        cell.setTextAndValue(cvItem.caption, cvItem.value, true);
        RxViewAction.clickNoDouble(cell).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                if (CVProvider.this.delegate != null) {
                    // The adapter position is taken at tap time and may be -1 (NO_POSITION) if the
                    // row has just been removed.
                    CVProvider.this.delegate.onClick(cvItem, holder.getAdapterPosition());
                }
            }
        });
    }
}
