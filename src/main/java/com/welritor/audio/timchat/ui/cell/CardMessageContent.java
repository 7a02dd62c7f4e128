/*
 * Builds a message card and fills it from a CustomMessage. initView lays out a FrameLayout that
 * holds a vertical column and a 56dp corner image. setValue shows or hides the cover, title and
 * content by the message's style flags. It then wires the two action buttons or the "more" row by
 * which actions the message has. Every press is reported to the Delegate as an action index: 0, 1
 * or CustomMessage.MESSAGE_ACTION_KEY_DETAIL.
 */
package com.welritor.audio.timchat.ui.cell;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.utils.TextFormatUtils;
import com.welritor.audio.timchat.model.CustomMessage;
import com.welritor.images.ui.CloudImageView;

public class CardMessageContent extends LinearLayout {

    /**
     * Corner image, hidden until showImageView(true) is called.
     */
    private ImageView imageView;
    private CloudImageView cloudImageView;
    private TextView titleView;
    private TextView messageView;
    private LinearLayout actionContainer;
    private CardMessageButton messageButton1;
    private CardMessageButton messageButton2;

    private CardMessageMoreView moreView;

    /**
     * True when the message has action 0; it is recomputed on every setValue call.
     */
    private boolean hasOneBtn;

    /**
     * Receives action indices; while it is null, presses are not consumed.
     */
    private Delegate delegate;

    public CardMessageContent(Context context) {
        super(context);
        initView(context);
    }

    public CardMessageContent(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CardMessageContent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    public void initView(Context context) {
        setOrientation(VERTICAL);
        {
            FrameLayout view = new FrameLayout(context);
            // The FrameLayout lets imageView overlay the top-right corner of the vertical content
            // column.
            addView(view, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));
            {
                // Children are added in display order: title, cover image, message text, button
                // row, divider, more row.
                LinearLayout linearLayout = new LinearLayout(context);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                view.addView(linearLayout, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));
                {
                    imageView = new ImageView(context);
                    imageView.setVisibility(View.GONE);
                    // Added to the frame after the column, so the image draws above the top-right
                    // corner of the column.
                    view.addView(imageView, LayoutHelper.createFrame(56, 56, Gravity.TOP | Gravity.RIGHT));

                    titleView = new TextView(context);
                    titleView.setEllipsize(TextUtils.TruncateAt.END);
                    titleView.setTextColor(0xFF212121);
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    linearLayout.addView(titleView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 8, 8, 8, 8));
                    titleView.setVisibility(View.GONE);

                    cloudImageView = CloudImageView.create(context);
                    cloudImageView.setRound(AndroidUtilities.dp(2));
                    cloudImageView.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
                    cloudImageView.setBackgroundColor(0xFFE0E0E0);
                    linearLayout.addView(cloudImageView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 120, Gravity.TOP, 8, 8, 8, 8));

                    messageView = new TextView(context);
                    messageView.setEllipsize(TextUtils.TruncateAt.END);
                    messageView.setTextColor(0xFF212121);
                    messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    linearLayout.addView(messageView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 8, 8, 8, 16));

                    actionContainer = new LinearLayout(context);
                    actionContainer.setOrientation(LinearLayout.HORIZONTAL);
                    actionContainer.setPadding(AndroidUtilities.dp(16), 0, AndroidUtilities.dp(16), 0);
                    linearLayout.addView(actionContainer, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
                    {
                        messageButton1 = new CardMessageButton(context);
                        // Both buttons have zero width and weight 1, so they split the row evenly;
                        // only the first has a 16 right margin, which separates the two.
                        actionContainer.addView(messageButton1, LayoutHelper.createLinear(0, LayoutHelper.WRAP_CONTENT, 1f, 0, 0, 16, 0));

                        messageButton2 = new CardMessageButton(context);
                        actionContainer.addView(messageButton2, LayoutHelper.createLinear(0, LayoutHelper.WRAP_CONTENT, 1f));
                    }
                    Divider divider = new Divider(context);
                    linearLayout.addView(divider, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 0, 8, 0, 0));
                    moreView = new CardMessageMoreView(context);
                    linearLayout.addView(moreView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
                }
            }
        }
    }

    public void setTitleTextColor(int color) {
        titleView.setTextColor(color);
    }

    public void setMessageTextColor(int color) {
        messageView.setTextColor(color);
    }

    public void setValue(final CustomMessage messageObject) {
        // Style flags 1, 2 and 3 control the cover image, the title and the content, in that
        // order.
        if (messageObject.hasStyle(1)) {
            cloudImageView.setImagePath(messageObject.getImageCoverPath());
            cloudImageView.setVisibility(View.VISIBLE);
        } else {
            cloudImageView.setVisibility(View.GONE);
        }

        if (messageObject.hasStyle(2)) {
            // The title text is taken from the message extension under the key "TITLE" and passed
            // through TextFormatUtils.replaceTags.
            SpannableStringBuilder string = TextFormatUtils.replaceTags(messageObject.getMessageExtend("TITLE"), 15);
            titleView.setText(string);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
            titleView.setText("");
        }

        if (messageObject.hasStyle(3)) {
            SpannableStringBuilder string = TextFormatUtils.replaceTags(messageObject.getMessageExtend("CONTENT"), 15);
            // Adds 2 pixels and a 1.2 multiplier to the line spacing of the content text.
            messageView.setLineSpacing(2.0f, 1.2f);
            messageView.setText(string);

            messageView.setVisibility(View.VISIBLE);
        } else {
            messageView.setVisibility(View.GONE);
            messageView.setText("");
        }
        // Resets the button row, the more row and all click listeners first, so a card bound again
        // does not keep labels or listeners from an earlier message.
        moreView.setEnabled(false);
        moreView.setDefaultValue();
        moreView.setOnClickListener(null);

        messageButton1.setOnClickListener(null);
        messageButton2.setOnClickListener(null);
        actionContainer.setVisibility(View.GONE);
        messageObject.hasMessageAction(CustomMessage.MESSAGE_ACTION_KEY_DETAIL);
        hasOneBtn = messageObject.hasMessageAction(0);
        // When action 1 exists, both buttons are shown for actions 0 and 1, and the more row is
        // enabled only if a detail action also exists. For example, actions {0, 1} without a
        // detail action give two buttons and a disabled more row with its default label.
        if (messageObject.hasMessageAction(1)) {
            actionContainer.setVisibility(View.VISIBLE);

            setupActionButton(messageButton1, messageObject.getMessageAction(0));
            messageButton1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onMessageActionPressed(0);
                }
            });

            setupActionButton(messageButton2, messageObject.getMessageAction(1));
            messageButton2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onMessageActionPressed(1);
                }
            });
            if (messageObject.hasMessageAction(CustomMessage.MESSAGE_ACTION_KEY_DETAIL)) {
                moreView.setEnabled(true);
                moreView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onMessageActionPressed(CustomMessage.MESSAGE_ACTION_KEY_DETAIL);
                    }
                });
            }
        } else if (hasOneBtn) {
            moreView.setEnabled(true);
            CustomMessage.MessageAction action = messageObject.getMessageAction(0);
            moreView.setValue(action.name, 0xFF0288D1);
            moreView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onMessageActionPressed(0);
                }
            });
        } else {
            moreView.setEnabled(true);
            moreView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onMessageActionPressed(CustomMessage.MESSAGE_ACTION_KEY_DETAIL);
                }
            });
        }

        // Runs last so it overrides the row's visibility: the row is hidden when action -1 has an
        // empty func. When action -1 is null, the row is shown.
        CustomMessage.MessageAction messageAction = messageObject.getMessageAction(CustomMessage.MESSAGE_ACTION_KEY_DETAIL);
        if (messageAction != null) {
            checkFunc(messageAction);
        } else {
            moreView.setVisibility(VISIBLE);
        }

    }

    public void showImageView(boolean visible) {
        imageView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Null or empty text hides the title and clears it, so no stale text reappears if it is shown
     * later.
     */
    public void setTitle(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            titleView.setVisibility(GONE);
            titleView.setText("");
        } else {
            titleView.setVisibility(VISIBLE);
            titleView.setText(text);
        }
    }

    /**
     * Sets the cover and the content directly, without style flags. An empty path hides the cover,
     * and empty text hides the content.
     */
    public void setDescribe(String imagePath, CharSequence text) {
        if (TextUtils.isEmpty(imagePath)) {
            cloudImageView.setVisibility(GONE);
        } else {
            cloudImageView.setImagePath(imagePath);
            cloudImageView.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(text)) {
            messageView.setVisibility(GONE);
            messageView.setText("");
        } else {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(text);
        }
    }

    /**
     * A press on the whole card counts as the detail action, but only while the more row is
     * enabled. In the one-button case that row is enabled, so this still sends the detail index
     * and not 0. It returns true only when a delegate took the press.
     */
    public boolean onContentPressed() {
        if (moreView != null && moreView.isEnabled()) {
            return onMessageActionPressed(CustomMessage.MESSAGE_ACTION_KEY_DETAIL);
        }
        return false;
    }

    /**
     * Style 1 gives the primary look; every other style value gives the normal look.
     */
    private void setupActionButton(CardMessageButton button, CustomMessage.MessageAction action) {
        button.setVisibility(View.VISIBLE);
        button.setText(action.name);
        if (action.style == 1) {
            button.setPrimaryAction();
        } else {
            button.setNormalAction();
        }
    }

    /**
     * Returns whether a delegate received the index, so callers can tell if the press was
     * consumed.
     */
    private boolean onMessageActionPressed(int which) {
        if (delegate != null) {
            delegate.onMessageActionPressed(which);
            return true;
        }
        return false;
    }

    private void checkFunc(CustomMessage.MessageAction action) {
        // A null or empty func hides the more row; any other value shows it.
        boolean isHideMore = TextUtils.isEmpty(action.func);
        moreView.setVisibility(isHideMore ? GONE : VISIBLE);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public interface Delegate {
        void onMessageActionPressed(int which);
    }
}
