/*
 * Shows SelectItem entries as full-width TextSelectCell rows with a divider and the
 * list_selector_white background. Each tap is reported to a Delegate with the item and the row's
 * adapter position. onCreateViewHolder builds the cell in code, and onBindViewHolder fills it from
 * the item's caption before subscribing to its click stream.
 */
package com.welritor.xsupport.ui.dataformat.provider;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.xsupport.R;
import com.welritor.xsupport.ui.cell.Holder;
import com.welritor.xsupport.ui.dataformat.cell.TextSelectCell;
import com.welritor.xsupport.ui.dataformat.item.SelectItem;

import me.drakeet.multitype.ItemViewProvider;

import rx.functions.Action1;

public class SelectProvider extends ItemViewProvider<SelectItem, Holder> {
    /**
     * Tap callback; the position argument is the holder's adapter position at the moment of the
     * tap.
     */
    public interface Delegate {
        void onClick(SelectItem selectItem, int position);
    }

    /**
     * Set only through the constructor; it may be null, and then taps are ignored.
     */
    private Delegate delegate;

    public SelectProvider(Delegate delegate) {
        this.delegate = delegate;
    }

    @NonNull
    @Override
    protected Holder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        // The cell is created directly from the parent's context, and the supplied inflater is not
        // used.
        TextSelectCell view = new TextSelectCell(viewGroup.getContext(), null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull final Holder holder, @NonNull final SelectItem selectItem) {
        TextSelectCell cell = (TextSelectCell) holder.itemView;
        // Only the caption is displayed; no other SelectItem field reaches the cell.
        cell.setText(selectItem.caption);
        // The divider and background are applied on every bind, so every row looks the same
        // whatever item it held before.
        cell.needDivider(true);
        cell.setBackgroundResource(R.drawable.list_selector_white);
        RxViewAction.clickNoDouble(cell).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                if (SelectProvider.this.delegate != null) {
                    // Because the position is read at tap time rather than captured at bind, it
                    // follows later moves; it can be NO_POSITION (-1) if the row was removed.
                    SelectProvider.this.delegate.onClick(selectItem, holder.getAdapterPosition());
                }
            }
        });
    }
}
