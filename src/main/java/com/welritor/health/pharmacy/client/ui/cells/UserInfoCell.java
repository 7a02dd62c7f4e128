/*
 * Shows a round avatar next to a name and an optional grey subtitle, with an optional bottom
 * divider. setData fills in the texts and builds a letter placeholder for the avatar from the
 * first character of the name; setNeedDivider switches the divider together with the draw pass
 * that paints it.
 */
package com.welritor.health.pharmacy.client.ui.cells;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.Image.AvatarDrawable;
import com.welritor.android.utils.TextFormatUtils;
import com.welritor.images.ui.CloudImageView;

/**
 * 用户信息，包含头像和用户名
 */
public class UserInfoCell extends LinearLayout {

    private final Paint dividerPaint = new Paint();
    private boolean needDivider = false;

    private CloudImageView avatar;
    private TextView nameView;
    private TextView subtitleView;

    /**
     * One drawable per cell, updated in place and reused by each setData call.
     */
    private AvatarDrawable avatarDrawable;

    public UserInfoCell(Context context) {
        this(context, null);
    }

    public UserInfoCell(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserInfoCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        avatar = new CloudImageView(context);
        avatar.setActualImageScaleType(ScalingUtils.ScaleType.CENTER);
        // A 24 dp corner radius on a 48-unit square makes the avatar a circle.
        avatar.setRound(AndroidUtilities.dp(24));
        addView(avatar, LayoutHelper.createLinear(48, 48, Gravity.CENTER_VERTICAL, 16, 16, 16, 16));

        avatarDrawable = new AvatarDrawable();

        LinearLayout layoutView = new LinearLayout(context);
        layoutView.setOrientation(VERTICAL);
        addView(layoutView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_VERTICAL, 0, 16, 16, 16));

        nameView = new TextView(context);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        nameView.setTextColor(0xff212121);
        layoutView.addView(nameView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

        subtitleView = new TextView(context);
        subtitleView.setTextColor(0xff8a8a8a);
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        layoutView.addView(subtitleView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
    }

    public void setData(String name, CharSequence subtitle) {
        // A null or empty name leaves the name view and the placeholder as any earlier call set
        // them.
        if (!TextUtils.isEmpty(name)) {
            // The parsed text, not the raw name, is both shown and used for the placeholder; it
            // must contain at least one character for substring(0, 1) to succeed.
            CharSequence parsedName = TextFormatUtils.replaceTags(name, 31);
            nameView.setText(parsedName);
            String login = parsedName.toString().substring(0, 1);
            // The placeholder depends only on the first character and its hash, so two names
            // starting with "A" get the same id and letter.
            avatarDrawable.setInfo(login.hashCode(), login);

            avatar.setPlaceholderImage(avatarDrawable);
        }

        // A null or empty subtitle is cleared and collapsed with GONE, leaving the name alone in
        // the text column.
        boolean hasData = !TextUtils.isEmpty(subtitle);
        subtitleView.setText(hasData ? subtitle : "");
        subtitleView.setVisibility(hasData ? VISIBLE : GONE);
    }

    public void setNeedDivider(boolean needDivider) {
        this.needDivider = needDivider;
        // The divider only appears if onDraw runs, and LinearLayout skips onDraw while willNotDraw
        // is true, so the flag is inverted here.
        setWillNotDraw(!needDivider);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (needDivider) {
            dividerPaint.setStrokeWidth(1);
            dividerPaint.setColor(0xffd9d9d9);
            canvas.drawLine(0, canvas.getHeight() - 1, canvas.getWidth(), canvas.getHeight() - 1, dividerPaint);
        }
    }
}
