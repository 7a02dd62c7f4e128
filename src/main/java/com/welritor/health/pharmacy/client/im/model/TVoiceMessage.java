/*
 * Voice chat message, created from a duration and a file path or from a received TIMMessage. When
 * bound to a row it sets the doctor and user avatars before VoiceMessage draws the rest.
 */
package com.welritor.health.pharmacy.client.im.model;

import android.content.Context;

import com.welritor.audio.timchat.adapters.ChatAdapter;
import com.welritor.audio.timchat.model.VoiceMessage;
import com.welritor.health.pharmacy.client.R;
import com.tencent.TIMMessage;

/**
 * 语音消息实体类。
 */
public class TVoiceMessage extends VoiceMessage {

    public TVoiceMessage(long duration, String path) {
        super(duration, path);
    }

    public TVoiceMessage(TIMMessage data) {
        super(data);
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
        // Both avatars are set on every bind, before the parent's showMessage runs.
        viewHolder.leftAvatar.setImagePath(R.drawable.avatar_doctor);
        viewHolder.rightAvatar.setImagePath(R.drawable.avatar_man1);
        super.showMessage(viewHolder, context);
    }
}
