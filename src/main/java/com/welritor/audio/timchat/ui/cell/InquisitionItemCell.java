/*
 * Builds a fixed-height list row with a round avatar on the left and, to its right, a single-line
 * name above a single-line message preview, plus an optional thin divider along the bottom. Every
 * constructor calls initView, which creates the child views once. setValue then fills them for
 * each row and sets the divider flag. That flag drives both onMeasure, which adds one extra pixel
 * of height, and onDraw, which draws the line in that pixel.
 */
package com.welritor.audio.timchat.ui.cell;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.Image.AvatarDrawable;
import com.welritor.audio.R;
import com.welritor.images.ui.CloudImageView;

public class InquisitionItemCell extends FrameLayout {
    /**
     * Static, so one Paint is shared by every cell. The first cell's initView creates it, and
     * every later cell reuses it unchanged.
     */
    private static Paint paint;
    private boolean needDivider;
    private TextView timeTextView;

    private AvatarDrawable avatarDrawable;
    private TextView nameTextView;
    private TextView unreadView;
    private TextView messageBodyTextView;
    private CloudImageView avatarImageView;


    public InquisitionItemCell(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public InquisitionItemCell(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);

    }

    public InquisitionItemCell(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        if (paint == null) {
            paint = new Paint();
            paint.setColor(0xffd9d9d9);
            paint.setStrokeWidth(1);
        }

        avatarDrawable = new AvatarDrawable();
        avatarImageView = CloudImageView.create(context);
        avatarImageView.setRound(AndroidUtilities.dp(24));
        avatarImageView.setImagePath(R.drawable.avatar_doctor);

        // The 48 dp avatar plus 8 dp on each side fills 64 dp, so the content frame below starts
        // 64 dp from the left and the divider starts at x = dp(64).
        addView(avatarImageView, LayoutHelper.createFrame(48, 48, Gravity.LEFT | Gravity.CENTER_VERTICAL, 8, 0, 8, 0));

        FrameLayout contentLayout = new FrameLayout(context);
        // The 8 dp top and bottom margins leave 48 dp of the 64 dp row for the name and message
        // lines.
        addView(contentLayout, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT, Gravity.LEFT | Gravity.CENTER_VERTICAL, 64, 8, 10, 8));

        nameTextView = new TextView(context);
        nameTextView.setTextColor(0xff212121);
        nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        nameTextView.setSingleLine(true);
        nameTextView.setEllipsize(TextUtils.TruncateAt.END);
        nameTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // The name is pinned to the top and the body to the bottom of the same content frame, so
        // the two lines never overlap inside the 48 dp.
        contentLayout.addView(nameTextView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.LEFT | Gravity.TOP, 8, 0, 16, 0));

        messageBodyTextView = new TextView(context);
        messageBodyTextView.setTextColor(0xff8f8f8f);
        messageBodyTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        messageBodyTextView.setSingleLine(true);
        messageBodyTextView.setEllipsize(TextUtils.TruncateAt.END);
        messageBodyTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        contentLayout.addView(messageBodyTextView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.LEFT | Gravity.BOTTOM, 8, 0, 16, 0));

    }

    /**
     * A null or empty avatar keeps whatever image the view already shows: the default doctor
     * drawable, or a path from an earlier call. Name and body are always replaced.
     * setWillNotDraw(!divider) lets the framework skip onDraw on rows without a divider.
     */
    public void setValue(
            String avatar,
            CharSequence name,
            CharSequence messageBody,
            boolean divider) {

        if (!TextUtils.isEmpty(avatar)) {
            avatarImageView.setImagePath(avatar);
        }

        nameTextView.setText(name);
        messageBodyTextView.setText(messageBody);
        needDivider = divider;
        setWillNotDraw(!divider);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (needDivider) {
            // The line sits on the last pixel row, the one onMeasure adds. At density 2 the height
            // is 128 + 1 = 129 px, so the line is drawn at y = 128.
            canvas.drawLine(AndroidUtilities.dp(64), getHeight() - 1, getWidth(), getHeight() - 1, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is discarded: height is exactly dp(64), plus 1 px when a
        // divider is wanted. Width is measured normally.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(64) + (needDivider ? 1 : 0), MeasureSpec.EXACTLY));
    }

}
