/*
 * Wraps a TIMMessage as a TextMessage and, before delegating to the inherited rendering, sets
 * fixed avatars on the holder: the doctor drawable on the left and the man drawable on the right.
 */
package com.welritor.health.pharmacy.client.chat;

import android.content.Context;

import com.welritor.health.pharmacy.client.R;
import com.welritor.libtim.model.TextMessage;
import com.welritor.libtim.ui.adapter.holder.MessageViewHolder;
import com.tencent.imsdk.TIMMessage;

public class DoctorAvatarMessage extends TextMessage {


    public DoctorAvatarMessage(TIMMessage timMessage) {
        super(timMessage);
    }

    @Override
    public void showMessage(MessageViewHolder holder, Context context) {
        holder.leftAvatar.setImagePath(R.drawable.avatar_doctor);
        holder.rightAvatar.setImagePath(R.drawable.avatar_man1);
        // The avatar paths are assigned first; the superclass then renders the text content into
        // the same holder.
        super.showMessage(holder, context);
    }
}
