/*
 * Image chat message that behaves as ImageMessage, except that when bound to a ChatAdapter row it
 * puts the doctor picture on the left avatar and a fixed user picture on the right avatar.
 */
package com.welritor.health.pharmacy.client.im.model;

import android.content.Context;

import com.welritor.audio.timchat.adapters.ChatAdapter;
import com.welritor.audio.timchat.model.ImageMessage;
import com.welritor.health.pharmacy.client.R;
import com.tencent.TIMMessage;

/**
 * 图片消息实体类
 */
public class TImageMessage extends ImageMessage {

    public TImageMessage(String path) {
        super(path);
    }

    public TImageMessage(String path, boolean isFull) {
        super(path, isFull);
    }

    public TImageMessage(TIMMessage data) {
        super(data);
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
        // Both avatars are set on every bind, before the parent's showMessage fills in the image
        // content.
        viewHolder.leftAvatar.setImagePath(R.drawable.avatar_doctor);
        viewHolder.rightAvatar.setImagePath(R.drawable.avatar_man1);
        super.showMessage(viewHolder, context);
    }
}
