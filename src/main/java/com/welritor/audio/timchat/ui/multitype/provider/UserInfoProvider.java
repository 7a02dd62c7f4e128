/*
 * Shows a UserInfoItem in the same InquisitionItemCell used for consultation records, passing the
 * avatar URL, name and time straight through. Unlike InquisitionProvider, it formats nothing, adds
 * no click handling and passes false as the last setValue argument.
 */
package com.welritor.audio.timchat.ui.multitype.provider;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.welritor.audio.R;
import com.welritor.audio.timchat.ui.cell.InquisitionItemCell;
import com.welritor.audio.timchat.ui.multitype.MultiTypeHolder;
import com.welritor.audio.timchat.ui.multitype.model.UserInfoItem;

import me.drakeet.multitype.ItemViewProvider;

public class UserInfoProvider extends ItemViewProvider<UserInfoItem, MultiTypeHolder> {


    @NonNull
    @Override
    protected MultiTypeHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        InquisitionItemCell userInfoItemCell = new InquisitionItemCell(parent.getContext());
        userInfoItemCell.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        userInfoItemCell.setBackgroundResource(R.drawable.list_selector_white);
        return new MultiTypeHolder(userInfoItemCell);
    }

    @Override
    protected void onBindViewHolder(@NonNull MultiTypeHolder holder, @NonNull UserInfoItem userInfoItem) {
        InquisitionItemCell cell = (InquisitionItemCell) holder.itemView;
        // inquisitionTime fills the slot that InquisitionProvider fills with the condition text.
        cell.setValue(userInfoItem.avatarUrl,userInfoItem.userName,userInfoItem.inquisitionTime,false);
    }
}
