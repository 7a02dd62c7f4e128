/*
 * Shows a video message as one text bubble holding its summary, in the base order setupBase,
 * shouldSkip, addText, finishBind. A deleted message stops after shouldSkip and shows only the
 * shared deleted line. A click on the bubble does nothing.
 */
package com.welritor.libtim.message;

import android.content.Context;

import com.welritor.android.ApplicationLoader;
import com.welritor.libtim.AppResources;
import com.welritor.libtim.ui.adapter.holder.MessageViewHolder;
import com.tencent.imsdk.TIMMessage;

/**
 * 视频消息内容, shown by its summary.
 */
public class VideoMessage extends MessageContent {

    public VideoMessage(TIMMessage msg) {
        message = msg;
    }

    @Override
    public void bindView(MessageViewHolder viewHolder, Context context) {
        setupBase(viewHolder);
        if (shouldSkip(viewHolder)) {
            return;
        }
        // Reached only when getSummaryText is null, so getSummary yields the video string here.
        addText(viewHolder, getSummary());
        finishBind(viewHolder);
    }

    @Override
    public String getSummary() {
        String summary = getSummaryText();
        return summary != null ? summary : ApplicationLoader.applicationContext.getString(AppResources.StringRes.summary_video);
    }

    @Override
    public void onBubbleClick() {

    }
}
