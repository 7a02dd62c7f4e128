package com.welritor.xsupport.ui.dataformat.provider;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.xsupport.R;
import com.welritor.xsupport.ui.cell.Holder;
import com.welritor.xsupport.ui.dataformat.cell.TextInfoCountCell;
import com.welritor.xsupport.ui.dataformat.item.TSCLItem;

import me.drakeet.multitype.ItemViewProvider;

import rx.functions.Action1;

/**
 * Displays TSCLItem entries as full-width TextInfoCountCell rows showing caption, value and a
 * count text built by the item. Each bind also sets a divider and the list_selector_white
 * background, then subscribes to the cell's click stream. Taps go to a Delegate with the item
 * only. The cell is created in code, not inflated.
 */
public class TSCLProvider extends ItemViewProvider<TSCLItem, Holder> {

    public interface Delegate {
        /**
         * Tap callback; no adapter position is passed, only the item.
         */
        void onClick(TSCLItem tsItem);
    }

    /**
     * Assigned once by the constructor; when it is null, taps are ignored.
     */
    private Delegate delegate;

    public TSCLProvider(Delegate delegate) {
        this.delegate = delegate;
    }

    @NonNull
    @Override
    protected Holder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        // The view is constructed with the parent's context and a null second argument; the
        // inflater parameter is unused.
        TextInfoCountCell view = new TextInfoCountCell(viewGroup.getContext(), null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull Holder holder, @NonNull final TSCLItem tsclItem) {
        TextInfoCountCell cell = (TextInfoCountCell) holder.itemView;
        // createCountText() is called on every bind, so the count shown reflects the item's state
        // at bind time and does not change until the row is rebound.
        cell.setValue(tsclItem.caption, tsclItem.value, tsclItem.createCountText());
        cell.needDivider(true);
        cell.setBackgroundResource(R.drawable.list_selector_white);
        // The final item is captured, so the callback reports the item this row was bound to.
        RxViewAction.clickNoDouble(cell).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                if (TSCLProvider.this.delegate != null) {
                    TSCLProvider.this.delegate.onClick(tsclItem);
                }
            }
        });
    }
}
