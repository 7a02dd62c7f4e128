/*
 * Shows each ActionItem as a full-width TextSelectCell row in a MultiType list and passes taps on
 * that row to a Delegate. onCreateViewHolder builds the cell in code instead of inflating a
 * layout. onBindViewHolder writes the item's text, divider and background into the cell, then
 * subscribes to its click stream.
 */
package com.welritor.xsupport.ui.dataformat.provider;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.xsupport.R;
import com.welritor.xsupport.ui.cell.Holder;
import com.welritor.xsupport.ui.dataformat.cell.TextSelectCell;
import com.welritor.xsupport.ui.dataformat.item.ActionItem;

import me.drakeet.multitype.ItemViewProvider;

import rx.functions.Action1;

public class ActionProvider extends ItemViewProvider<ActionItem, Holder> {
    /**
     * Tap callback that receives the bound item only, with no adapter position.
     */
    public interface Delegate {
        void onClick(ActionItem actionItem);
    }

    /**
     * May be null, in which case taps are ignored; only the constructor sets it.
     */
    private Delegate delegate;

    public ActionProvider(Delegate delegate) {
        this.delegate = delegate;
    }

    @NonNull
    @Override
    protected Holder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        TextSelectCell view = new TextSelectCell(viewGroup.getContext(), null);
        // Explicit params make the row fill the list's width and take only the height its content
        // needs.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull Holder holder, @NonNull final ActionItem actionItem) {
        TextSelectCell cell = (TextSelectCell) holder.itemView;
        cell.setText(actionItem.text);
        cell.needDivider(true);
        cell.setBackgroundResource(R.drawable.list_selector_white);
        // The handler closes over the final item, so a tap reports the item bound at this point.
        RxViewAction.clickNoDouble(cell).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                // The delegate is checked when the tap arrives, so a null delegate drops the tap
                // without error.
                if (ActionProvider.this.delegate != null) {
                    ActionProvider.this.delegate.onClick(actionItem);
                }
            }
        });
    }
}
