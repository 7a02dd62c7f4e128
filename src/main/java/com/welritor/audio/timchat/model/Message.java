package com.welritor.audio.timchat.model;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.welritor.android.ApplicationLoader;
import com.welritor.audio.R;
import com.welritor.audio.timchat.adapters.ChatAdapter;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageStatus;

/**
 * One message of a chat list, shown in a ChatAdapter row.
 */
public abstract class Message {

    protected TIMMessage message;

    public TIMMessage getMessage() {
        return message;
    }

    public abstract void showMessage(ChatAdapter.ViewHolder viewHolder, Context context);

    /**
     * The text that stands for this message in one line.
     */
    public abstract String getSummary();

    /**
     * Keeps what the message needs locally, such as a draft.
     */
    public abstract void save();

    public boolean isSelf() {
        return message.isSelf();
    }

    /**
     * Shows the message's own side and empties its bubble.
     */
    protected void clearView(ChatAdapter.ViewHolder viewHolder) {
        viewHolder.systemMessage.setVisibility(View.GONE);
        viewHolder.leftPanel.setVisibility(isSelf() ? View.GONE : View.VISIBLE);
        viewHolder.rightPanel.setVisibility(isSelf() ? View.VISIBLE : View.GONE);
        viewHolder.leftAvatar.setVisibility(View.VISIBLE);
        viewHolder.leftMessage.removeAllViews();
        viewHolder.leftMessage.setOnClickListener(null);
        viewHolder.leftMessage.setBackgroundResource(R.drawable.bg_bubble_left);
        viewHolder.rightMessage.removeAllViews();
        viewHolder.rightMessage.setOnClickListener(null);
    }

    /**
     * A deleted message shows its summary line only; true then.
     */
    protected boolean checkRevoke(ChatAdapter.ViewHolder viewHolder) {
        String summary = getRevokeSummary();
        if (summary == null) {
            return false;
        }
        viewHolder.leftPanel.setVisibility(View.GONE);
        viewHolder.rightPanel.setVisibility(View.GONE);
        viewHolder.systemMessage.setVisibility(View.VISIBLE);
        viewHolder.systemMessage.setText(summary);
        return true;
    }

    /**
     * The line a deleted message shows; null for any other message.
     */
    protected String getRevokeSummary() {
        if (message.status() == TIMMessageStatus.HasDeleted) {
            return ApplicationLoader.applicationContext.getString(R.string.summary_deleted);
        }
        return null;
    }

    /**
     * The bubble of the message's side.
     */
    protected ViewGroup getBubbleView(ChatAdapter.ViewHolder viewHolder) {
        return isSelf() ? viewHolder.rightMessage : viewHolder.leftMessage;
    }

    /**
     * Marks a message that failed to send.
     */
    protected void showStatus(ChatAdapter.ViewHolder viewHolder) {
        viewHolder.errorView.setVisibility(message.status() == TIMMessageStatus.SendFail ? View.VISIBLE : View.GONE);
    }
}
