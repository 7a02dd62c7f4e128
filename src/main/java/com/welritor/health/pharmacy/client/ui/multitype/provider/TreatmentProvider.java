/*
 * Renders TreatmentItem rows as TreatmentCell views showing a caption, an info text and a count
 * text, and hands a tapped item to a Delegate. Each bind sets the texts and subscribes a click
 * handler that captures the item bound at that time.
 */
package com.welritor.health.pharmacy.client.ui.multitype.provider;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.health.application.ui.multitype.ViewHolder;
import com.welritor.health.pharmacy.client.ui.multitype.cell.TreatmentCell;
import com.welritor.health.pharmacy.client.ui.multitype.model.TreatmentItem;

import me.drakeet.multitype.ItemViewBinder;

import rx.functions.Action1;

public class TreatmentProvider extends ItemViewBinder<TreatmentItem, ViewHolder<TreatmentCell>> {

    /**
     * Callback supplied at construction. It may be null, in which case taps are ignored.
     */
    private Delegate delegate;

    public TreatmentProvider(Delegate delegate) {
        this.delegate = delegate;
    }

    @NonNull
    @Override
    protected ViewHolder<TreatmentCell> onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        TreatmentCell cell = new TreatmentCell(parent.getContext());
        cell.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder<>(cell);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder<TreatmentCell> holder, @NonNull final TreatmentItem treatmentItem) {
        TreatmentCell itemCell = holder.getItemCell();
        itemCell.setTitleAndValue(treatmentItem.caption, treatmentItem.info, treatmentItem.countText);

        // The whole cell is the tap target. The Delegate receives the full item rather than a tag
        // or a position.
        RxViewAction.clickNoDouble(itemCell)
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        if (delegate != null) {
                            delegate.onClick(treatmentItem);
                        }
                    }
                });

    }

    public interface Delegate {
        void onClick(TreatmentItem item);
    }
}
