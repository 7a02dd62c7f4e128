/*
 * Turns a list of chat messages into list rows whose views are built in code, not from a layout.
 * Each row's ViewHolder is built once and then reused. The holder owns three parts: a centred
 * system line, an incoming side and an outgoing side. The Message at each position decides which
 * part is visible and fills its bubble.
 */
package com.welritor.audio.timchat.adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.audio.R;
import com.welritor.audio.timchat.model.Message;
import com.welritor.images.ui.CloudImageView;

import java.util.List;

/**
 * Chat list rows: each message shows itself in a row's ViewHolder.
 */
public class ChatAdapter extends ArrayAdapter<Message> {

    public ChatAdapter(Context context, List<Message> objects) {
        // 0 means no layout resource. Rows never come from inflation, because getView is
        // overridden and builds them through ViewHolder.
        super(context, 0, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView is always the itemView of an earlier holder, and its tag points
        // back to that holder, so the cast recovers it without a new build.
        ViewHolder viewHolder = convertView != null ? (ViewHolder) convertView.getTag() : new ViewHolder(getContext());
        // Because holders are reused, the message must reset every part it touches.
        // Message.clearView does this before anything is drawn.
        getItem(position).showMessage(viewHolder, getContext());
        return viewHolder.itemView;
    }

    /**
     * A row: a system line, the incoming side (avatar, bubble) and the outgoing side (bubble,
     * avatar).
     */
    public static class ViewHolder {
        public final LinearLayout itemView;
        public final TextView systemMessage;
        public final LinearLayout leftPanel;
        public final CloudImageView leftAvatar;
        public final FrameLayout leftMessage;
        public final LinearLayout rightPanel;
        public final TextView errorView;
        public final FrameLayout rightMessage;
        public final CloudImageView rightAvatar;

        public ViewHolder(Context context) {
            itemView = new LinearLayout(context);
            itemView.setOrientation(LinearLayout.VERTICAL);
            itemView.setPadding(AndroidUtilities.dp(8), AndroidUtilities.dp(6), AndroidUtilities.dp(8), AndroidUtilities.dp(6));
            // Recycling in getView depends on this tag. Without it, the cast of
            // convertView.getTag() would fail.
            itemView.setTag(this);

            systemMessage = new TextView(context);
            systemMessage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            systemMessage.setTextColor(0xff999999);
            // Hidden by default. checkRevoke shows it, and it hides both sides, when a message has
            // been deleted.
            systemMessage.setVisibility(View.GONE);
            itemView.addView(systemMessage, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));

            leftPanel = new LinearLayout(context);
            itemView.addView(leftPanel, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
            leftAvatar = CloudImageView.create(context);
            leftAvatar.setRound(AndroidUtilities.dp(20));
            leftPanel.addView(leftAvatar, LayoutHelper.createLinear(40, 40));
            leftMessage = new FrameLayout(context);
            leftMessage.setBackgroundResource(R.drawable.bg_bubble_left);
            leftPanel.addView(leftMessage, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 8, 0, 48, 0));

            rightPanel = new LinearLayout(context);
            // Right gravity pushes the error mark, the bubble and the avatar against the right
            // edge, the reverse of the incoming side.
            rightPanel.setGravity(Gravity.RIGHT);
            itemView.addView(rightPanel, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
            // The error mark is added before the bubble so it sits to the bubble's left.
            // showStatus shows it only for messages whose status is SendFail.
            errorView = new TextView(context);
            errorView.setText("!");
            errorView.setTextColor(Color.RED);
            errorView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            errorView.setVisibility(View.GONE);
            rightPanel.addView(errorView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_VERTICAL, 0, 0, 6, 0));
            rightMessage = new FrameLayout(context);
            rightMessage.setBackgroundResource(R.drawable.bg_bubble_right);
            rightPanel.addView(rightMessage, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 48, 0, 8, 0));
            rightAvatar = CloudImageView.create(context);
            rightAvatar.setRound(AndroidUtilities.dp(20));
            rightPanel.addView(rightAvatar, LayoutHelper.createLinear(40, 40));
        }
    }
}
