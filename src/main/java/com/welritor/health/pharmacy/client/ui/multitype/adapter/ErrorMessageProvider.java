/*
 * Shows an error message with an action button in a multi-type list and turns a tap on that button
 * into a retry callback. createHolder builds the cell in code, and bindHolder sets its text from
 * the item and wires the button to the constructor's listener.
 */
package com.welritor.health.pharmacy.client.ui.multitype.adapter;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.health.application.ui.grid.GridViewHolder;
import com.welritor.health.pharmacy.client.ui.multitype.cell.MessageActionCell;
import com.welritor.health.pharmacy.client.ui.multitype.model.ErrorMessageItem;

import rx.functions.Action1;

public class ErrorMessageProvider extends me.drakeet.multitype.ItemViewBinder<ErrorMessageItem, GridViewHolder<MessageActionCell>> {

    private final OnRetryListener listener;

    public ErrorMessageProvider(OnRetryListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onBindViewHolder(@NonNull GridViewHolder<MessageActionCell> holder, @NonNull final ErrorMessageItem item) {
        bindHolder(holder, item);
    }

    @NonNull
    @Override
    protected GridViewHolder<MessageActionCell> onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    protected GridViewHolder<MessageActionCell> createHolder(LayoutInflater inflater, ViewGroup parent) {
        MessageActionCell cell = new MessageActionCell(parent.getContext());
        // Built in code rather than inflated; the cell spans the parent's width and takes its
        // content's height.
        cell.setLayoutParams(LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        return new GridViewHolder<>(cell);
    }

    protected void bindHolder(GridViewHolder<MessageActionCell> holder, final ErrorMessageItem item) {
        MessageActionCell itemView = holder.getItemView();
        // Only the action button triggers the retry, not the whole cell. With a null listener the
        // tap does nothing.
        RxViewAction.click(itemView.actionButton)
                .subscribe(new Action1() {
                    @Override
                    public void call(Object v) {
                        if (listener != null) {
                            listener.onRetry();
                        }
                    }
                });
        itemView.setMessageAndAction(item.message, item.btnText);
    }

    /**
     * Takes no arguments, so the item's message and button text are not passed to it.
     */
    public interface OnRetryListener {
        void onRetry();
    }

}
