/*
 * Builds a vertical message card and rebinds it from a CustomMessageContent. The card holds an
 * optional title, picture and body, a row of two buttons, a divider and a "more" row. The check
 * icon overlays the top-right corner through a shared FrameLayout and starts hidden, and nothing
 * here shows it. setValue first resets every listener and the more row, then picks one of three
 * action layouts from the action keys the content holds. Every click goes through notifyDelegate,
 * which passes key 0, 1 or -1 to the OnActionListener. Listeners read the delegate field at click
 * time, so setDelegate can come before or after binding.
 */
package com.welritor.libtim.ui.cell;

import android.content.Context;
import android.graphics.Typeface;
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
import com.welritor.images.ui.CloudImageView;
import com.welritor.libtim.AppResources;
import com.welritor.libtim.message.CustomMessageContent;

public class CardMessageContent extends LinearLayout {

    /**
     * Applied to the more row's label when it shows the single action's name; it is the same
     * colour CardMessageButton.setPrimaryStyle uses.
     */
    private static final int BUTTON_TEXT_COLOR_ENABLED = 0xFF028CD1;

    private CloudImageView imageView;
    private TextView titleView;
    private TextView messageView;
    private LinearLayout buttonContainer;
    private CardMessageButton firstButton;
    private CardMessageButton secondButton;
    /**
     * Either a generic tappable row that reports -1, or the label and target of the single action
     * 0, depending on the layout setValue picks.
     */
    private CardMessageMoreView moreView;
    /**
     * Recomputed on every setValue call and read only inside it.
     */
    private boolean singleAction;
    private ImageView checkIcon;

    private OnActionListener delegate;

    public CardMessageContent(Context context) {
        super(context);
        setupViews(context);
    }

    public CardMessageContent(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews(context);
    }

    public CardMessageContent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews(context);
    }

    /**
     * Called once from each constructor; each call appends another full set of child views and
     * repoints the fields at the new ones.
     */
    public void setupViews(Context context) {
        setOrientation(LinearLayout.VERTICAL);

        // The FrameLayout lets checkIcon float over the content column's top-right corner instead
        // of taking a row of its own.
        FrameLayout parent = new FrameLayout(context);
        addView(parent, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));

        LinearLayout contentView = new LinearLayout(context);
        contentView.setOrientation(LinearLayout.VERTICAL);
        parent.addView(contentView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));

        checkIcon = new ImageView(context);
        checkIcon.setBackgroundResource(AppResources.DrawableIds.ic_confirm);
        checkIcon.setVisibility(View.GONE);
        parent.addView(checkIcon, LayoutHelper.createFrame(56, 56, Gravity.RIGHT | Gravity.TOP));

        // Children are added to contentView in display order: title, picture, body, button row,
        // divider, more row.
        titleView = new TextView(context);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextColor(0xFF333333);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        titleView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        contentView.addView(titleView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT,
                8, 8, 8, 8));
        titleView.setVisibility(View.GONE);

        imageView = CloudImageView.create(context);
        imageView.setRound(AndroidUtilities.dp(2f));
        imageView.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        // The grey background shows in the 150-high picture area behind whatever the image draws.
        imageView.setBackgroundColor(0xffe0e0e0);
        contentView.addView(imageView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 150, Gravity.TOP, 8, 8, 8, 8));

        messageView = new TextView(context);
        messageView.setEllipsize(TextUtils.TruncateAt.END);
        messageView.setTextColor(0xFF333333);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        contentView.addView(messageView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 8, 8, 8, 16));

        buttonContainer = new LinearLayout(context);
        buttonContainer.setOrientation(LinearLayout.HORIZONTAL);
        buttonContainer.setPadding(AndroidUtilities.dp(16), 0, AndroidUtilities.dp(16), 0);
        contentView.addView(buttonContainer, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

        firstButton = new CardMessageButton(context);
        // A zero width with weight 1 splits the row evenly between the two buttons, and the first
        // button's right margin of 16 sets the gap between them.
        buttonContainer.addView(firstButton, LayoutHelper.createLinear(0, LayoutHelper.WRAP_CONTENT, 1.0f, 0, 0, 16, 0));

        secondButton = new CardMessageButton(context);
        buttonContainer.addView(secondButton, LayoutHelper.createLinear(0, LayoutHelper.WRAP_CONTENT, 1.0f));

        Divider divider = new Divider(context);
        contentView.addView(divider, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 0, 8, 0, 0));

        moreView = new CardMessageMoreView(context);
        contentView.addView(moreView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
    }

    /**
     * 设置标题字体颜色
     *
     * @param color 需要设置的颜色
     */
    public void setTitleTextColor(int color) {
        titleView.setTextColor(color);
    }

    /**
     * 设置消息内容字体颜色
     *
     * @param color 需要设置的颜色
     */
    public void setMessageTextColor(int color) {
        messageView.setTextColor(color);
    }

    /**
     * Style 1 controls the picture, 2 the title and 3 the body. Each view is shown only when its
     * style flag is set, and the title and body texts are cleared when hidden.
     */
    public void setValue(final CustomMessageContent content) {
        //picture
        if (content.hasStyle(1)) {
            imageView.setImagePath(content.getPictureText());
            imageView.setVisibility(VISIBLE);
        } else {
            imageView.setVisibility(GONE);
        }
        //title
        if (content.hasStyle(2)) {
            SpannableStringBuilder spannable = TextFormatUtils.replaceTags(content.getExtra("TITLE"), 31);
            titleView.setText(spannable);
            titleView.setVisibility(VISIBLE);
        } else {
            titleView.setVisibility(GONE);
            // Text is cleared as well as hidden, so a reused card keeps no title from an earlier
            // message.
            titleView.setText("");
        }
        //content
        if (content.hasStyle(3)) {
            SpannableStringBuilder spannable = TextFormatUtils.replaceTags(content.getExtra("CONTENT"), 31);
            // Line spacing is set again each time the body is shown, so it applies on the first
            // bind.
            messageView.setLineSpacing(2, 1.2f);
            messageView.setText(spannable);
            messageView.setVisibility(VISIBLE);
        } else {
            messageView.setVisibility(GONE);
            messageView.setText("");
        }

        //hide both
        moreView.setEnabled(false);
        // Reset before branching: the more row goes back to its disabled default label, both
        // buttons lose their listeners and the button row is hidden. The branches below set only
        // what their layout needs, so nothing from a previous message survives.
        moreView.bindDefaultText();
        moreView.setOnClickListener(null);
        firstButton.setOnClickListener(null);
        secondButton.setOnClickListener(null);
        buttonContainer.setVisibility(GONE);

        content.containsAction(-1);

        singleAction = content.containsAction(0);
        // Three layouts. If action 1 exists, both buttons show actions 0 and 1, and the more row
        // is clickable only when action -1 also exists. If only action 0 exists, its name becomes
        // the more row's label and a tap reports 0. With neither, the more row keeps its default
        // text and reports -1. Example: actions {0, 1} with no -1 shows both buttons and leaves
        // the more row disabled but visible, because moreAction is null.
        if (content.containsAction(1)) {
            //bind button event
            buttonContainer.setVisibility(VISIBLE);
            bindButton(firstButton, content.getAction(0));
            firstButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyDelegate(0);
                }
            });

            bindButton(secondButton, content.getAction(1));
            secondButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyDelegate(1);
                }
            });

            if (content.containsAction(-1)) {
                moreView.setEnabled(true);
                moreView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        notifyDelegate(-1);
                    }
                });
            }
        } else if (singleAction) {
            moreView.setEnabled(true);
            // The action's name is shown in the enabled colour, replacing the default label set by
            // the reset above.
            moreView.bindText(content.getAction(0).name, BUTTON_TEXT_COLOR_ENABLED);
            moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyDelegate(0);
                }
            });
        } else {
            moreView.setEnabled(true);
            moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyDelegate(-1);
                }
            });
        }

        // When action -1 exists its func decides the visibility of the "more" row. Otherwise the
        // row is shown.
        CustomMessageContent.CustomMessageAction moreAction = content.getAction(-1);
        // Only the more row's visibility depends on action -1 here; its enabled state and listener
        // were already chosen by the branches above.
        if (moreAction != null) {
            updateMoreView(moreAction);
        } else {
            moreView.setVisibility(VISIBLE);
        }
    }

    /**
     * 设置消息卡片标题信息，内容为空时清空标题
     *
     * @param title 标题内容
     */
    public void setTitle(CharSequence title) {
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
            titleView.setText("");
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
    }

    /**
     * 触发更多点击事件
     *
     * @return 是否成功触发
     */
    public boolean triggerMoreClick() {
        // Returns true only when the more row is enabled and a delegate is set. It always reports
        // -1, even in the single-action layout, where tapping the row reports 0.
        if (moreView != null && moreView.isEnabled()) {
            return notifyDelegate(-1);
        }
        return false;
    }


    /**
     * Style 1 selects the primary look, and any other value selects the normal one.
     */
    private void bindButton(CardMessageButton button, CustomMessageContent.CustomMessageAction action) {
        button.setVisibility(VISIBLE);
        button.setText(action.name);
        if (action.style == 1) {
            button.setPrimaryStyle();
        } else {
            button.setNormalStyle();
        }

    }

    /**
     * Returns whether a listener received the key; with no delegate the click is dropped.
     */
    private boolean notifyDelegate(int key) {
        if (delegate != null) {
            delegate.onAction(key);
            return true;
        }
        return false;
    }

    /**
     * A null or empty func hides the more row entirely, whatever its enabled state.
     */
    private void updateMoreView(CustomMessageContent.CustomMessageAction action) {
        if (TextUtils.isEmpty(action.func)) {
            moreView.setVisibility(GONE);
        } else {
            moreView.setVisibility(VISIBLE);
        }
    }

    public void setDelegate(OnActionListener delegate) {
        this.delegate = delegate;
    }

    /**
     * Keys passed to onAction are 0 for the first action, 1 for the second and -1 for the more
     * row.
     */
    public interface OnActionListener {

        void onAction(int key);

    }
}
