/*
 * Binds member information rows to cells built in code. Each row carries a template text, a bubble
 * text, a state colour and an optional more button. Two separate taps reach the constructor's
 * OnMemberInfoListener. A tap on the whole cell reports the item with its position, and a tap on
 * the more button reports only the item.
 */
package com.welritor.health.pharmacy.client.ui.multitype.adapter;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.health.application.ui.grid.GridViewHolder;
import com.welritor.health.pharmacy.client.R;
import com.welritor.health.pharmacy.client.ui.multitype.cell.MemberInfoCell;
import com.welritor.health.pharmacy.client.ui.multitype.model.MemberInfoValue;

import rx.functions.Action1;

public class MemberInfoProvider extends me.drakeet.multitype.ItemViewBinder<MemberInfoValue, GridViewHolder<MemberInfoCell>> {

    private OnMemberInfoListener listener;

    public MemberInfoProvider(OnMemberInfoListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onBindViewHolder(@NonNull GridViewHolder<MemberInfoCell> holder,
                                    @NonNull final MemberInfoValue value) {
        bindHolder(holder, value);
    }

    @NonNull
    @Override
    protected GridViewHolder<MemberInfoCell> onCreateViewHolder(@NonNull LayoutInflater inflater,
                                                                @NonNull ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    protected GridViewHolder<MemberInfoCell> createHolder(LayoutInflater inflater, ViewGroup parent) {
        MemberInfoCell cell = new MemberInfoCell(parent.getContext());
        cell.setBackgroundResource(R.drawable.list_selector);
        cell.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new GridViewHolder<>(cell);
    }

    protected void bindHolder(GridViewHolder<MemberInfoCell> holder, final MemberInfoValue item) {
        MemberInfoCell itemView = holder.getItemView();
        itemView.setInfo(item.template, item.bubbleText);
        // The divider is always on and the more button follows needActionBtn, so both are set
        // again on each bind of a reused cell.
        itemView.setNeedDivider(true);
        itemView.setMoreButtonVisible(item.needActionBtn);
        itemView.setStateColor(item.stateColor);
        RxViewAction.clickNoDouble(itemView)
                .subscribe(new Action1() {
                    @Override
                    public void call(Object v) {
                        if (listener != null) {
                            // getPosition comes from ItemViewBinder and runs at tap time, giving
                            // the row's current position rather than its position at bind.
                            listener.onItemClick(item, getPosition(holder));
                        }
                    }
                });

        // The more button reports the bound item without a position.
        itemView.setOnMoreClickListener(new MemberInfoCell.OnMoreClickListener() {
            @Override
            public void onClick() {
                if (listener != null) {
                    listener.onItemAction(item);
                }
            }
        });
    }

    /**
     * The listener may be null, in which case both callbacks are skipped.
     */
    public interface OnMemberInfoListener {

        void onItemClick(MemberInfoValue item, int position);

        void onItemAction(MemberInfoValue item);

    }

}
