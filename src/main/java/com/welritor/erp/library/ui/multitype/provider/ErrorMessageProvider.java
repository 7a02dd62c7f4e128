/*
 * Binds ErrorMessageItem models to ErrorMessageCell views for a multitype adapter. Each bind
 * subscribes to the cell's retry button clicks, forwards them to the Delegate given at
 * construction, then shows the item's message and button title.
 */
package com.welritor.erp.library.ui.multitype.provider;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.erp.library.ui.multitype.MultiTypeHolder;
import com.welritor.erp.library.ui.multitype.cells.ErrorMessageCell;
import com.welritor.erp.library.ui.multitype.model.ErrorMessageItem;

import me.drakeet.multitype.ItemViewBinder;

import rx.functions.Action1;

public class ErrorMessageProvider extends ItemViewBinder<ErrorMessageItem, MultiTypeHolder> {

    /**
     * May be null, in which case retry clicks are ignored.
     */
    private final Delegate delegate;

    public ErrorMessageProvider(Delegate delegate) {
        this.delegate = delegate;
    }

    @Override
    protected MultiTypeHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        ErrorMessageCell view = new ErrorMessageCell(parent.getContext());
        // Full width and content height, using frame layout params.
        view.setLayoutParams(LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
        return new MultiTypeHolder<>(view);
    }

    @Override
    protected void onBindViewHolder(MultiTypeHolder holder, ErrorMessageItem item) {
        final ErrorMessageCell cell = (ErrorMessageCell) holder.itemView;
        // A new click subscription is made on every bind, including when a recycled cell is bound
        // again.
        RxViewAction.click(cell.retryBtn).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                if (delegate != null) {
                    delegate.onRetryBtnPressed();
                }
            }
        });
        // The cell hides its button when btnText is null or empty.
        cell.setValue(item.message, item.btnText);
    }

    public interface Delegate {
        void onRetryBtnPressed();
    }
}
