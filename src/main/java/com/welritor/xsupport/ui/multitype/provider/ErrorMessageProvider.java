/*
 * Creates and binds full-width ErrorMessageCell views for ErrorMessageItem entries in a multitype
 * list. Taps on the cell's retry button go to the Delegate given at construction, which may be
 * null.
 */
package com.welritor.xsupport.ui.multitype.provider;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.xsupport.ui.cell.ErrorMessageCell;
import com.welritor.xsupport.ui.cell.Holder;
import com.welritor.xsupport.ui.multitype.items.ErrorMessageItem;

import me.drakeet.multitype.ItemViewProvider;

import rx.functions.Action1;

public class ErrorMessageProvider extends ItemViewProvider<ErrorMessageItem, Holder> {
    private final Delegate delegate;

    public ErrorMessageProvider(Delegate delegate) {
        this.delegate = delegate;
    }

    @NonNull
    @Override
    protected Holder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        ErrorMessageCell cell = new ErrorMessageCell(parent.getContext());
        cell.setLayoutParams(LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
        return new Holder(cell);
    }

    @Override
    protected void onBindViewHolder(@NonNull Holder holder, @NonNull ErrorMessageItem item) {
        ErrorMessageCell errorMessageCell = (ErrorMessageCell) holder.itemView;
        // Clicks reach onRetryBtnPressed only when a delegate was given. Otherwise they are
        // ignored.
        RxViewAction.click(errorMessageCell.retryBtn)
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        if (delegate != null) {
                            delegate.onRetryBtnPressed();
                        }
                    }
                });
        // The cell gets the button text as given, even when needRetryBtn is false.
        errorMessageCell.setValue(item.message, item.btnText);
    }

    /**
     * Receives the retry taps from every cell this provider binds.
     */
    public interface Delegate {
        void onRetryBtnPressed();
    }
}
