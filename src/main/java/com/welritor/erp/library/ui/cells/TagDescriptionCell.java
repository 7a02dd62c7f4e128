/*
 * Renders a 56dp row with a small avatar on the left and a bold title above a grey subtitle, with
 * an optional bottom divider. setValue fills both texts, creates the avatar drawable on its first
 * call and reuses it afterwards, resets its colour to grey and turns onDraw on only when a divider
 * is wanted. onMeasure adds one pixel of height for that divider. active recolours the drawable,
 * so it needs setValue to have run at least once.
 */
package com.welritor.erp.library.ui.cells;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.Image.AvatarDrawable;
import com.welritor.android.ui.Image.BackupImageView;
import com.welritor.erp.library.R;

public class TagDescriptionCell extends FrameLayout {

    private AvatarDrawable avatarDrawable;
    private BackupImageView avatarView;
    private TextView titleView;
    private TextView subtitleView;

    /**
     * Created by the first constructor and then shared by every instance.
     */
    private static Paint dividerPaint;
    private boolean showDivider;

    public TagDescriptionCell(Context context) {
        super(context);

        if (dividerPaint == null) {
            dividerPaint = new Paint();
            dividerPaint.setColor(0xffd9d9d9);
            dividerPaint.setStrokeWidth(1);
        }

        avatarView = new BackupImageView(context);
        avatarView.setBackgroundResource(R.drawable.rm_round_grey);
        avatarView.setSize(AndroidUtilities.dp(30), AndroidUtilities.dp(30));
        avatarView.getImageReceiver().setColorFilter(new PorterDuffColorFilter(0xff999999, PorterDuff.Mode.MULTIPLY));
        // The 40dp avatar frame sits 17dp from the left and 8dp from the top. Both texts start at
        // 72dp, clear of it.
        addView(avatarView, LayoutHelper.createFrame(40, 40, Gravity.TOP | Gravity.LEFT, 17, 8, 0, 0));

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleView.setMaxLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setSingleLine(true);
        titleView.setTextColor(0xff212121);
        titleView.setTypeface(AndroidUtilities.getTypeface("fonts/rmedium.ttf"));
        titleView.setGravity(Gravity.LEFT);
        addView(titleView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT, 72, 5, 16, 0));

        subtitleView = new TextView(context);
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        subtitleView.setMaxLines(1);
        subtitleView.setEllipsize(TextUtils.TruncateAt.END);
        subtitleView.setSingleLine(true);
        subtitleView.setTextColor(0xff999999);
        subtitleView.setGravity(Gravity.LEFT);
        // Placed 30dp from the top so it sits below the title, whose offset is 5dp, inside the
        // 56dp row.
        addView(subtitleView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT, 72, 30, 16, 0));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is forced to 56dp, plus one pixel when the divider is shown, so the line gets
        // its own pixel row at the bottom.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(56) + (showDivider ? 1 : 0), MeasureSpec.EXACTLY));
    }

    public void setValue(String name, String title, String text, boolean needDivider) {
        showDivider = needDivider;
        titleView.setText(title);
        subtitleView.setText(text);
        if (avatarDrawable == null) {
            avatarDrawable = new AvatarDrawable();
            avatarDrawable.setSmallStyle(true);
        }
        // Every call sets the colour back to grey, so a colour applied by active lasts only until
        // the next setValue.
        avatarDrawable.setInfo(0, name);
        avatarDrawable.setColor(0xff999999);
        avatarView.setImageUrl("", null, avatarDrawable);
        setWillNotDraw(!showDivider);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (showDivider) {
            // The line starts at 72dp, in line with the texts, and runs to the right edge on the
            // extra bottom pixel.
            canvas.drawLine(AndroidUtilities.dp(72), getHeight() - 1, getWidth(), getHeight() - 1, dividerPaint);
        }
    }

    public void active(int textColor) {
        // avatarDrawable is created only in setValue, so calling this first throws
        // NullPointerException.
        avatarDrawable.setColor(textColor);
    }
}
