package com.welritor.xsupport.ui.dataformat.provider;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.android.ui.input.cells.TextValueCell;
import com.welritor.xsupport.ui.cell.Holder;
import com.welritor.xsupport.ui.dataformat.item.TSLRItem;

import me.drakeet.multitype.ItemViewProvider;

import rx.functions.Action1;

/**
 * Presents TSLRItem entries as TextValueCell rows with a caption and a value. Taps are forwarded
 * to an optional Delegate together with the row's adapter position. The holder's cell is created
 * in code with full-width params, and each bind refills the caption and value and subscribes a
 * click handler that checks the delegate at tap time.
 */
public class TSLRProvider extends ItemViewProvider<TSLRItem, Holder> {

    public interface Delegate {
        void onClick(TSLRItem tsItem, int position);
    }

    /**
     * Public and reassignable; it stays null after the no-argument constructor, and then taps do
     * nothing.
     */
    public Delegate delegate;

    /**
     * Builds a provider with no delegate attached.
     */
    public TSLRProvider() {
        this(null);
    }

    public TSLRProvider(Delegate deleg) {
        this.delegate = deleg;
    }

    @NonNull
    @Override
    protected Holder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        TextValueCell view = new TextValueCell(viewGroup.getContext());
        // These params give the row the list's full width and a height that wraps its content.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull final Holder holder, @NonNull final TSLRItem tslrItem) {
        TextValueCell cell = (TextValueCell) holder.itemView;
        // The trailing true is passed through to TextValueCell.setTextAndValue unchanged.
        cell.setTextAndValue(tslrItem.caption, tslrItem.value, true);
        RxViewAction.clickNoDouble(cell).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                if (TSLRProvider.this.delegate != null) {
                    // The adapter position is looked up at tap time, so it follows inserts and
                    // removals above the row; it is NO_POSITION (-1) if the row is gone.
                    TSLRProvider.this.delegate.onClick(tslrItem, holder.getAdapterPosition());
                }
            }
        });
    }
}
