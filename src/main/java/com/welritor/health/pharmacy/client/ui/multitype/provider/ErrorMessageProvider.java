/*
 * Shows ErrorMessageItem rows as an ErrorMessageCell and reports presses of its retry button to a
 * Delegate. On bind it subscribes to the retry button's clicks, then sets the message and button
 * text. With empty button text the cell hides the button. The Delegate is fixed at construction
 * and may be null, in which case presses are dropped.
 */
package com.welritor.health.pharmacy.client.ui.multitype.provider;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.health.application.ui.multitype.ViewHolder;
import com.welritor.health.pharmacy.client.ui.multitype.cell.ErrorMessageCell;
import com.welritor.health.pharmacy.client.ui.multitype.model.ErrorMessageItem;

import me.drakeet.multitype.ItemViewBinder;

import rx.functions.Action1;

public class ErrorMessageProvider extends ItemViewBinder<ErrorMessageItem, ViewHolder<ErrorMessageCell>> {


    private final Delegate delegate;

    public ErrorMessageProvider(Delegate delegate) {
        this.delegate = delegate;
    }

    @NonNull
    @Override
    protected ViewHolder<ErrorMessageCell> onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        ErrorMessageCell cell = new ErrorMessageCell(parent.getContext());
        // Frame layout params fill the list width and wrap the cell's height.
        cell.setLayoutParams(LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder<>(cell);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder<ErrorMessageCell> holder, @NonNull ErrorMessageItem item) {
        ErrorMessageCell itemCell = holder.getItemCell();

        // The handler does not look at the item, so every error row calls the same
        // onRetryBtnPressed with no arguments.
        RxViewAction.click(itemCell.retryBtn)
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        if (delegate!=null){
                            delegate.onRetryBtnPressed();
                        }
                    }
                });

        itemCell.setValue(item.message, item.btnText);
    }

    public interface Delegate{
        void onRetryBtnPressed();
    }
}
