/*
 * Binds MemberInfoValue rows to MemberInfoCell views through MultiType's ItemViewProvider base. It
 * routes two kinds of taps to a Delegate: a tap on the whole row and a tap on the cell's more
 * button. Binding copies the template, bubble text, state colour and more-button visibility into
 * the cell and always turns the divider on. Both handlers capture the value bound at that moment.
 */
package com.welritor.health.pharmacy.client.ui.multitype.provider;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.health.application.ui.multitype.ViewHolder;
import com.welritor.health.pharmacy.client.R;
import com.welritor.health.pharmacy.client.ui.multitype.cell.MemberInfoCell;
import com.welritor.health.pharmacy.client.ui.multitype.model.MemberInfoValue;

import me.drakeet.multitype.ItemViewProvider;

import rx.functions.Action1;

public class MemberInfoProvider extends ItemViewProvider<MemberInfoValue, ViewHolder<MemberInfoCell>> {

    private Delegate delegate;

    public MemberInfoProvider(Delegate delegate) {
        this.delegate = delegate;
    }

    @NonNull
    @Override
    protected ViewHolder<MemberInfoCell> onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        MemberInfoCell cell = new MemberInfoCell(parent.getContext());
        cell.setBackgroundResource(R.drawable.list_selector);
        cell.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder<>(cell);
    }

    @Override
    protected void onBindViewHolder(@NonNull final ViewHolder<MemberInfoCell> holder, @NonNull final MemberInfoValue memberInfoValue) {

        MemberInfoCell itemCell = holder.getItemCell();
        itemCell.setInfo(memberInfoValue.template, memberInfoValue.bubbleText);
        itemCell.setNeedDivider(true);
        itemCell.setMoreButtonVisible(memberInfoValue.needActionBtn);
        itemCell.setStateColor(memberInfoValue.stateColor);

        // getPosition(holder) runs when the tap happens rather than being captured at bind. The
        // reported position is therefore where the row sits at the moment of the tap.
        RxViewAction.clickNoDouble(itemCell)
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        if (delegate != null) {
                            delegate.onClick(memberInfoValue, getPosition(holder));
                        }
                    }
                });

        itemCell.setOnMoreClickListener(new MemberInfoCell.OnMoreClickListener() {
            @Override
            public void onClick() {
                if (delegate != null) {
                    delegate.onActionClick(memberInfoValue);
                }
            }
        });
    }

    /**
     * onClick receives the value plus its position in the list. onActionClick, which comes from
     * the more button, receives only the value.
     */
    public interface Delegate {
        void onClick(MemberInfoValue value, int position);

        void onActionClick(MemberInfoValue value);
    }

}
