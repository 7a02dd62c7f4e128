/*
 * Builds one chat row in code and keeps its views in final fields, which MessageContent subclasses
 * show, hide and fill on each bind. The vertical itemView stacks the time line, the summary line,
 * the incoming row and the outgoing row. The time line, the summary line and the error mark start
 * hidden, and the two bubbles start empty. itemView carries the holder as its tag, so a recycled
 * row leads back to its holder.
 */
package com.welritor.libtim.ui.adapter.holder;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.images.ui.CloudImageView;

/**
 * The views of one chat row: a time line, a summary line, the incoming side (avatar, bubble) and
 * the outgoing side (error mark, bubble, avatar). The row is itemView.
 */
public class MessageViewHolder {
    public final LinearLayout itemView;
    public final TextView timeView;
    public final TextView summaryView;
    public final LinearLayout leftView;
    public final CloudImageView leftAvatar;
    /**
     * The avatar of the incoming side, the same view as leftAvatar.
     */
    public final CloudImageView avatarView;
    /**
     * The bubble of the incoming side.
     */
    public final FrameLayout root;
    public final LinearLayout rightView;
    public final TextView errorView;
    /**
     * The bubble of the outgoing side.
     */
    public final FrameLayout rightRoot;
    public final CloudImageView rightAvatar;

    public MessageViewHolder(Context context) {
        itemView = new LinearLayout(context);
        itemView.setOrientation(LinearLayout.VERTICAL);
        itemView.setPadding(AndroidUtilities.dp(8), AndroidUtilities.dp(6), AndroidUtilities.dp(8), AndroidUtilities.dp(6));
        // The list adapter reads this tag to recover the holder from a recycled convertView.
        itemView.setTag(this);

        timeView = centerText(context);
        itemView.addView(timeView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL, 0, 0, 0, 6));
        summaryView = centerText(context);
        itemView.addView(summaryView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));

        leftView = new LinearLayout(context);
        leftView.setOrientation(LinearLayout.HORIZONTAL);
        itemView.addView(leftView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
        leftAvatar = avatar(context);
        // Both fields point to one view, so changing either one changes the single incoming
        // avatar.
        avatarView = leftAvatar;
        leftView.addView(leftAvatar, LayoutHelper.createLinear(40, 40));
        root = bubble(context);
        // setupBase passes these same four numbers again when it resets this bubble's layout
        // params on each bind.
        leftView.addView(root, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 8, 0, 48, 0));

        rightView = new LinearLayout(context);
        rightView.setOrientation(LinearLayout.HORIZONTAL);
        // Right gravity packs the error mark, bubble and avatar against the right edge in that
        // order, so the mark sits just left of the bubble.
        rightView.setGravity(Gravity.RIGHT);
        itemView.addView(rightView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
        errorView = new TextView(context);
        errorView.setText("!");
        errorView.setTextColor(Color.RED);
        errorView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        // The mark stays hidden until finishBind finds the SendFail status.
        errorView.setVisibility(View.GONE);
        rightView.addView(errorView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_VERTICAL, 0, 0, 6, 0));
        rightRoot = bubble(context);
        // Mirrors the incoming bubble: its 8 and 48 swap sides, so the wider gap falls on the far
        // side from the avatar.
        rightView.addView(rightRoot, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 48, 0, 8, 0));
        rightAvatar = avatar(context);
        rightView.addView(rightAvatar, LayoutHelper.createLinear(40, 40));
    }

    /**
     * Both the time line and the summary line start GONE. A row shows them only when setupBase or
     * shouldSkip asks for it.
     */
    private static TextView centerText(Context context) {
        TextView view = new TextView(context);
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        view.setTextColor(0xff999999);
        view.setGravity(Gravity.CENTER);
        view.setVisibility(View.GONE);
        return view;
    }

    private static CloudImageView avatar(Context context) {
        CloudImageView view = CloudImageView.create(context);
        // The 20dp radius is half of the 40 given as each avatar's size in the rows.
        view.setRound(AndroidUtilities.dp(20));
        return view;
    }

    /**
     * Both bubbles share this padding; MessageContent sets their background, click listener and
     * content on each bind.
     */
    private static FrameLayout bubble(Context context) {
        FrameLayout view = new FrameLayout(context);
        view.setPadding(AndroidUtilities.dp(10), AndroidUtilities.dp(8), AndroidUtilities.dp(10), AndroidUtilities.dp(8));
        return view;
    }
}
