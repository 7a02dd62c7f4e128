/*
 * Shows SelectItem rows as TextSelectCells with a divider and selector background, and forwards
 * taps to an optional Delegate. onCreateViewHolder builds one full-width cell per holder;
 * onBindViewHolder sets the caption and styling and subscribes a click handler carrying the bound
 * item.
 */
package com.welritor.health.pharmacy.client.ui.dataformat.provider;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.erp.library.ui.cells.Holder;
import com.welritor.health.pharmacy.client.R;
import com.welritor.health.pharmacy.client.ui.cells.TextSelectCell;
import com.welritor.health.pharmacy.client.ui.dataformat.item.SelectItem;

import me.drakeet.multitype.ItemViewProvider;

import rx.functions.Action1;

public class SelectProvider extends ItemViewProvider<SelectItem, Holder> {

    /**
     * Optional; when null, taps do nothing.
     */
    private Delegate delegate;

    public SelectProvider(Delegate delegate) {
        this.delegate = delegate;
    }

    @NonNull
    @Override
    protected Holder onCreateViewHolder(@NonNull LayoutInflater layoutInflater,
                                        @NonNull ViewGroup viewGroup) {
        // The null second argument is passed through to TextSelectCell's constructor as given.
        TextSelectCell textSelectCell = new TextSelectCell(viewGroup.getContext(), null);
        textSelectCell.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(textSelectCell);
    }

    @Override
    protected void onBindViewHolder(@NonNull Holder holder, @NonNull final SelectItem selectItem) {
        TextSelectCell cell = (TextSelectCell) holder.itemView;
        // Only the caption is shown; key, group and data travel with the item to the delegate.
        cell.setText(selectItem.caption);
        // Divider and background are reset on every bind, so reused cells look the same.
        cell.needDivider(true);
        cell.setBackgroundResource(R.drawable.list_selector_white);
        // Subscribes again on each bind; each emission calls the delegate with the item captured
        // for this bind.
        RxViewAction.clickNoDouble(cell).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (delegate != null) {
                    delegate.onClick(selectItem);
                }

            }
        });
    }


    /**
     * Callback receiving the tapped SelectItem, with its key, group, version and data.
     */
    public interface Delegate {
        void onClick(SelectItem item);
    }
}
