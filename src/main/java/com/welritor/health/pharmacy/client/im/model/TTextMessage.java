/*
 * Text chat message, built by the parent TextMessage from a String, an Editable, a draft or a
 * received TIMMessage. It changes only how the row is bound: the left avatar shows the doctor
 * picture and the right shows a fixed user picture, before TextMessage renders the text.
 */
package com.welritor.health.pharmacy.client.im.model;

import android.content.Context;
import android.text.Editable;

import com.welritor.audio.timchat.adapters.ChatAdapter;
import com.welritor.audio.timchat.model.TextMessage;
import com.welritor.health.pharmacy.client.R;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageDraft;

/**
 * 文本消息实体类
 */
public class TTextMessage extends TextMessage {

    public TTextMessage(String text) {
        super(text);
    }

    public TTextMessage(Editable text) {
        super(text);
    }

    public TTextMessage(TIMMessageDraft data) {
        super(data);
    }

    public TTextMessage(TIMMessage data) {
        super(data);
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
        // Both avatars are set on every bind, before super.showMessage renders the text.
        viewHolder.leftAvatar.setImagePath(R.drawable.avatar_doctor);
        viewHolder.rightAvatar.setImagePath(R.drawable.avatar_man1);
        super.showMessage(viewHolder, context);
    }
}
