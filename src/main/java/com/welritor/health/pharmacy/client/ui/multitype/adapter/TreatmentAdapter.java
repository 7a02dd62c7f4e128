/*
 * Binds TreatmentItem entries to TreatmentCell rows built in code, each showing a caption, info
 * text and count text. A tap, wired through RxViewAction.clickNoDouble, passes the bound item to
 * the TreatmentListener given at construction. A null listener makes taps do nothing.
 */
package com.welritor.health.pharmacy.client.ui.multitype.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.health.application.ui.grid.GridViewHolder;
import com.welritor.health.pharmacy.client.ui.multitype.cell.TreatmentCell;
import com.welritor.health.pharmacy.client.ui.multitype.model.TreatmentItem;

import rx.functions.Action1;

public class TreatmentAdapter extends me.drakeet.multitype.ItemViewBinder {


    /**
     * Receives the whole tapped item rather than its position.
     */
    public interface TreatmentListener {
        void onTreatmentClick(TreatmentItem item);
    }

    /**
     * Set only by the constructor; checked for null at every tap.
     */
    private TreatmentListener listener = null;

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        bindItem((GridViewHolder) holder, (TreatmentItem) item);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    protected GridViewHolder<TreatmentCell> createHolder(LayoutInflater inflater, ViewGroup parent) {
        TreatmentCell itemView = new TreatmentCell(parent.getContext());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        itemView.setLayoutParams(params);
        GridViewHolder<TreatmentCell> viewHolder = new GridViewHolder<>(itemView);
        return viewHolder;
    }

    public TreatmentAdapter(TreatmentListener listener) {
        this.listener = listener;
    }

    /**
     * item is final because the anonymous Action1 captures it and passes it to the listener when a
     * tap arrives.
     */
    protected void bindItem(GridViewHolder<TreatmentCell> holder, final TreatmentItem item) {
        TreatmentCell cell = holder.getItemView();
        // The arguments go in the order caption, info, count text.
        cell.setTitleAndValue(item.caption, item.info, item.countText);

        // Subscribes on every bind; the item passed on is the one captured by this bind.
        RxViewAction.clickNoDouble(cell).subscribe(
                new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        if (listener != null) {
                            listener.onTreatmentClick(item);
                        }
                    }
                }
        );
    }
}
