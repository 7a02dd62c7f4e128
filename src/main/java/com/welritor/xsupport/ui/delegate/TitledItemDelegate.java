/*
 * Binder for the multitype RecyclerView adapter. onCreateViewHolder builds a full-width
 * ErrorMessageCell through createCell. onBindViewHolder casts the holder and item, then bindCell
 * subscribes to the cell's retryBtn clicks and fills in the title and subtitle.
 */
package com.welritor.xsupport.ui.delegate;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.libtim.ui.cell.CellViewHolder;
import com.welritor.xsupport.ui.cell.ErrorMessageCell;
import com.welritor.xsupport.ui.item.TitledItem;

import me.drakeet.multitype.ItemViewBinder;

import rx.functions.Action1;

/**
 * Shows a TitledItem as a full-width ErrorMessageCell. Taps on the cell's action view go to the
 * listener. A null listener ignores them.
 */
public class TitledItemDelegate extends ItemViewBinder {

    /**
     * Fixed at construction and may be null.
     */
    private final OnItemClickListener listener;

    public TitledItemDelegate(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        bindCell((CellViewHolder) holder, (TitledItem) item);
    }

    protected CellViewHolder createCell(LayoutInflater inflater, ViewGroup parent) {
        ErrorMessageCell actionCell = new ErrorMessageCell(parent.getContext());
        actionCell.setLayoutParams(LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
        return new CellViewHolder(actionCell);
    }

    protected void bindCell(CellViewHolder holder, TitledItem item) {
        ErrorMessageCell actionCell = (ErrorMessageCell) holder.itemView;
        // A subscription is made on every bind. onItemClick takes no arguments, so a tap reports
        // neither the row nor the item.
        RxViewAction.click(actionCell.retryBtn).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (listener != null) {
                    listener.onItemClick();
                }
            }
        });
        // Passes the subtitle as is, even when empty; hasSubtitle is not consulted here.
        actionCell.setValue(item.title, item.subtitle);
    }

    // 内部接口
    public interface OnItemClickListener {
        void onItemClick();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createCell(inflater, parent);
    }

}
