/*
 * Shows each InquisitionItem as an InquisitionItemCell with the avatar, a name-plus-date line and
 * the condition text. A tap opens InquisitionDetailsActivity with the record's guid. The context
 * used to start that activity is captured when holders are created, so a click relies on
 * onCreateViewHolder having already run for this provider.
 */
package com.welritor.audio.timchat.ui.multitype.provider;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.audio.R;
import com.welritor.audio.timchat.ui.InquisitionDetailsActivity;
import com.welritor.audio.timchat.ui.cell.InquisitionItemCell;
import com.welritor.audio.timchat.ui.multitype.MultiTypeHolder;
import com.welritor.audio.timchat.ui.multitype.model.InquisitionItem;

import me.drakeet.multitype.ItemViewProvider;

import rx.functions.Action1;

public class InquisitionProvider extends ItemViewProvider<InquisitionItem, MultiTypeHolder> {

    /**
     * Parent context from the latest onCreateViewHolder, used to build and start the details
     * intent.
     */
    private Context mContext;

    @NonNull
    @Override
    protected MultiTypeHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        InquisitionItemCell inquisitionItemCell = new InquisitionItemCell(parent.getContext());
        mContext = parent.getContext();
        inquisitionItemCell.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        inquisitionItemCell.setBackgroundResource(R.drawable.list_selector_white);
        return new MultiTypeHolder(inquisitionItemCell);
    }

    @Override
    protected void onBindViewHolder(@NonNull MultiTypeHolder holder, @NonNull InquisitionItem inquisitionItem) {
        InquisitionItemCell cell = (InquisitionItemCell) holder.itemView;
        // For userName "Li" and createDate "10:30" this gives "Li 10:30"; a null field would print
        // as "null".
        String userNameTime = String.format("%s %s",inquisitionItem.userName,inquisitionItem.createDate);
        String content = String.format("[病情描述]%s",inquisitionItem.content);
        cell.setValue(inquisitionItem.userAvatar,userNameTime,content,true);
        RxViewAction.clickNoDouble(cell).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                Intent intent = new Intent(mContext, InquisitionDetailsActivity.class);
                // The details screen gets the guid under the key inquisition_details_id.
                intent.putExtra("inquisition_details_id",inquisitionItem.guid);
                mContext.startActivity(intent);
            }
        });

    }
}
