/*
 * Renders one report group row: a round tinted avatar on the left, a title and a single-line
 * subtitle in the middle, and a list button on the right. All views are created once in the
 * constructor. setValue rebinds the text, avatar colour, button visibility and optional bottom
 * divider, and onDraw paints the divider only while drawing is enabled.
 */
package com.welritor.erp.library.bi.cells;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.Image.AvatarDrawable;
import com.welritor.android.ui.Image.BackupImageView;
import com.welritor.erp.library.R;
import com.welritor.erp.library.config.ResourcesConfig;

public class ReportMenuCell extends LinearLayout {

    /**
     * Shared by every instance and created by the first one constructed.
     */
    private static Paint dividerPaint;

    private BackupImageView imageView;
    private TextView titleView;
    private TextView subtitleView;
    private ImageView moreButton;
    private boolean showDivider;
    private AvatarDrawable avatar;

    public ReportMenuCell(Context context) {
        super(context);

        if (dividerPaint == null) {
            dividerPaint = new Paint();
            dividerPaint.setColor(0xffd9d9d9);
            dividerPaint.setStrokeWidth(1);
        }

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        imageView = new BackupImageView(context);
        imageView.setBackgroundResource(R.drawable.rm_round_grey);
        imageView.setSize(AndroidUtilities.dp(30), AndroidUtilities.dp(30));

        // Multiplies the image by grey, so the avatar appears muted whatever its own colours.
        imageView.getImageReceiver().setColorFilter(new PorterDuffColorFilter(0xFF999999, PorterDuff.Mode.MULTIPLY));
        addView(imageView, LayoutHelper.createLinear(36, 36, 16, 10, 8, 10));

        LinearLayout textLayout = new LinearLayout(context);
        textLayout.setOrientation(LinearLayout.VERTICAL);
        // Zero width with weight 1 lets the text column take whatever space the avatar and the
        // button leave.
        addView(textLayout, LayoutHelper.createLinear(0, LayoutHelper.WRAP_CONTENT, 1.0f, 0, 10, 0, 10));

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleView.setMaxLines(2);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextColor(0xff212121);
        titleView.setGravity(Gravity.LEFT);
        textLayout.addView(titleView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

        subtitleView = new TextView(context);
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        subtitleView.setMaxLines(1);
        subtitleView.setEllipsize(TextUtils.TruncateAt.END);
        subtitleView.setSingleLine(true);
        subtitleView.setTextColor(0xff999999);
        subtitleView.setGravity(Gravity.LEFT);
        textLayout.addView(subtitleView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

        moreButton = new ImageView(context);
        moreButton.setScaleType(ImageView.ScaleType.CENTER);
        moreButton.setImageResource(R.drawable.ic_list_grey600_24dp);
        moreButton.setBackgroundResource(R.drawable.list_selector);
        addView(moreButton, LayoutHelper.createLinear(40, 40, Gravity.CENTER_VERTICAL | Gravity.RIGHT, 8, 10, 0, 10));
    }


    public void setValue(String title, String subtitle, String avatarName, boolean highlighted, boolean more, boolean divider) {
        showDivider = divider;

        // Clears any image left from a previous bind before the avatar is set again.
        imageView.setImageDrawable(null);

        titleView.setText(title);

        subtitleView.setText(subtitle);

        // Each cell creates one avatar drawable and reuses it on every bind; only its text and
        // colour change.
        if (avatar == null) {
            avatar = new AvatarDrawable();
            avatar.setSmallStyle(true);
        }
        avatar.setInfo(0, avatarName);
        // Highlighted rows tint the avatar with the theme's primary text colour; all others use
        // the same grey as the subtitle.
        avatar.setColor(highlighted ? ResourcesConfig.textPrimary : 0xff999999);
        imageView.setImageUrl("", null, avatar);

        // INVISIBLE rather than GONE keeps the 40dp slot, so titles line up whether or not a group
        // has charts.
        moreButton.setVisibility(more ? VISIBLE : INVISIBLE);

        // Without a divider, onDraw is skipped entirely.
        setWillNotDraw(!showDivider);
    }

    public void setMoreListener(View.OnClickListener listener) {
        moreButton.setOnClickListener(listener);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (showDivider) {
            // Drawn on the last pixel row, inset 17dp from each side.
            canvas.drawLine(AndroidUtilities.dp(17), getHeight() - 1, getWidth() - AndroidUtilities.dp(17), getHeight() - 1, dividerPaint);
        }
    }
}
