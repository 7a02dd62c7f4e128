/*
 * Shows GroupHeadItem as a HeadCell with fixed colors and forwards clicks to an optional Delegate.
 * onCreateViewHolder builds one full-width HeadCell per holder; onBindViewHolder sets text, action
 * text and colors, then subscribes a click handler that hands the bound item to the delegate.
 */
package com.welritor.health.pharmacy.client.ui.dataformat.provider;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.erp.library.ui.cells.Holder;
import com.welritor.health.pharmacy.client.ui.cells.HeadCell;
import com.welritor.health.pharmacy.client.ui.dataformat.item.GroupHeadItem;

import me.drakeet.multitype.ItemViewProvider;

import rx.functions.Action1;

public class GroupHeaderProvider extends ItemViewProvider<GroupHeadItem, Holder> {

    /**
     * May be null; clicks are then ignored.
     */
    private Delegate delegate;

    public GroupHeaderProvider(Delegate delegate) {
        this.delegate = delegate;
    }

    @NonNull
    @Override
    protected Holder onCreateViewHolder(@NonNull LayoutInflater layoutInflater,
                                        @NonNull ViewGroup viewGroup) {
        // The null second argument goes to HeadCell's constructor as given.
        HeadCell headCell = new HeadCell(viewGroup.getContext(), null);
        headCell.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(headCell);
    }

    @Override
    protected void onBindViewHolder(@NonNull Holder holder, @NonNull GroupHeadItem headItem) {
        HeadCell cell = (HeadCell) holder.itemView;
        cell.setText(headItem.text);
        // ARGB color ints: translucent black text here and an opaque light-gray background below,
        // applied on every bind so reused cells keep the same look.
        cell.setTextColor(0x60000000);
        cell.setActionText(headItem.actionText);
        cell.setBackgroundColor(0xfff0f0f0);
        // A new subscription is made on each bind; the lambda captures this bind's item, so a
        // click reports the item shown at bind time.
        RxViewAction.clickNoDouble(cell).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Checked at click time, so a null delegate simply drops the click.
                if (delegate != null) {
                    delegate.onClick(headItem);
                }

            }
        });
    }

    /**
     * Callback given the clicked header item, from which the caller can read groupKey or isEnable.
     */
    public interface Delegate {
        void onClick(GroupHeadItem item);
    }
}
