package com.welritor.libtim.message;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ApplicationLoader;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.libtim.AppResources;
import com.welritor.libtim.ui.adapter.holder.MessageViewHolder;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;

/**
 * One message of a chat list. Subclasses render their element into a row holder: setupBase, then
 * shouldSkip, then their views into getContainer, then finishBind.
 */
public abstract class MessageContent {

    /**
     * A time line shows above a message sent this many seconds or more after the one before it.
     */
    private static final int TIME_GAP = 300;

    protected TIMMessage message;
    private TIMMessage previousMessage;

    public TIMMessage getMessage() {
        return message;
    }

    /**
     * The message shown just above this one, or null when this is the first.
     */
    public void setPreviousMessage(TIMMessage previous) {
        previousMessage = previous;
    }

    public abstract void bindView(MessageViewHolder viewHolder, Context context);

    /**
     * The text that stands for this message in one line.
     */
    public abstract String getSummary();

    /**
     * The message bubble was clicked.
     */
    public abstract void onBubbleClick();

    public boolean isOutgoing() {
        return message.isSelf();
    }

    /**
     * The summary every kind of message shares: a deleted message says so. Null otherwise.
     */
    protected String getSummaryText() {
        if (message.status() == TIMMessageStatus.HasDeleted) {
            return ApplicationLoader.applicationContext.getString(AppResources.StringRes.summary_deleted);
        }
        return null;
    }

    /**
     * Shows the side the message belongs to, empty and with its usual look, and makes a click on
     * the bubble call onBubbleClick.
     */
    protected void setupBase(MessageViewHolder viewHolder) {
        boolean outgoing = isOutgoing();
        viewHolder.summaryView.setVisibility(View.GONE);
        viewHolder.leftView.setVisibility(outgoing ? View.GONE : View.VISIBLE);
        viewHolder.rightView.setVisibility(outgoing ? View.VISIBLE : View.GONE);
        viewHolder.leftAvatar.setVisibility(View.VISIBLE);
        viewHolder.errorView.setVisibility(View.GONE);
        viewHolder.root.removeAllViews();
        viewHolder.rightRoot.removeAllViews();
        viewHolder.root.setBackground(bubble(false));
        viewHolder.root.setLayoutParams(LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 8, 0, 48, 0));
        viewHolder.rightRoot.setBackground(bubble(true));
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBubbleClick();
            }
        };
        viewHolder.root.setOnClickListener(click);
        viewHolder.rightRoot.setOnClickListener(click);
        if (previousMessage == null || message.timestamp() - previousMessage.timestamp() >= TIME_GAP) {
            viewHolder.timeView.setVisibility(View.VISIBLE);
            viewHolder.timeView.setText(DateFormat.format("yyyy-MM-dd HH:mm", message.timestamp() * 1000));
        } else {
            viewHolder.timeView.setVisibility(View.GONE);
        }
    }

    /**
     * A deleted message shows only its summary line; the caller then binds nothing more.
     */
    protected boolean shouldSkip(MessageViewHolder viewHolder) {
        String summary = getSummaryText();
        if (summary == null) {
            return false;
        }
        viewHolder.leftView.setVisibility(View.GONE);
        viewHolder.rightView.setVisibility(View.GONE);
        viewHolder.summaryView.setVisibility(View.VISIBLE);
        viewHolder.summaryView.setText(summary);
        return true;
    }

    /**
     * The bubble of the message's side.
     */
    protected ViewGroup getContainer(MessageViewHolder viewHolder) {
        return isOutgoing() ? viewHolder.rightRoot : viewHolder.root;
    }

    /**
     * Marks a message that failed to send.
     */
    protected void finishBind(MessageViewHolder viewHolder) {
        viewHolder.errorView.setVisibility(message.status() == TIMMessageStatus.SendFail ? View.VISIBLE : View.GONE);
    }

    /**
     * Adds text to the bubble, white on the outgoing side.
     */
    protected void addText(MessageViewHolder viewHolder, CharSequence text) {
        TextView contentView = new TextView(ApplicationLoader.applicationContext);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        contentView.setTextColor(ApplicationLoader.applicationContext.getResources()
                .getColor(isOutgoing() ? AppResources.ColorRes.white : AppResources.ColorRes.textNormal));
        contentView.setText(text);
        getContainer(viewHolder).addView(contentView);
    }

    private static GradientDrawable bubble(boolean outgoing) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(AndroidUtilities.dp(6));
        drawable.setColor(outgoing ? 0xFF028CD1 : 0xFFFFFFFF);
        return drawable;
    }
}
