/*
 * Renders a 48dp row with an avatar and one bold, single-line title beside it, plus an optional
 * bottom divider. setValue sets the title, creates the avatar drawable on its first call and
 * reuses it later, resets its colour to grey and turns on drawing only when a divider is wanted.
 * onMeasure reserves one extra pixel of height for that divider, and active recolours the drawable
 * that setValue created.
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

public class TagTextCell extends FrameLayout {

    private AvatarDrawable avatarDrawable;
    private BackupImageView avatarView;
    private TextView textView;

    private static Paint dividerPaint;
    private boolean showDivider;

    public TagTextCell(Context context) {
        super(context);

        if (dividerPaint == null) {
            dividerPaint = new Paint();
            dividerPaint.setColor(0xffd9d9d9);
            dividerPaint.setStrokeWidth(1);
        }

        avatarView = new BackupImageView(context);
        // The radius of 15dp is half of the 30dp image size set below.
        avatarView.setRoundRadius(AndroidUtilities.dp(15));
        avatarView.setBackgroundResource(R.drawable.rm_round_grey);
        avatarView.setSize(AndroidUtilities.dp(30), AndroidUtilities.dp(30));
        avatarView.getImageReceiver().setColorFilter(new PorterDuffColorFilter(0xff999999, PorterDuff.Mode.MULTIPLY));
        // With CENTER_VERTICAL gravity in a FrameLayout, the 8dp top margin moves the avatar 8dp
        // below the row's centre instead of pinning it to the top. The 5dp margin on the title
        // does the same.
        addView(avatarView, LayoutHelper.createFrame(40, 40, Gravity.CENTER_VERTICAL | Gravity.LEFT, 17, 8, 0, 0));

        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setSingleLine(true);
        textView.setTextColor(0xff212121);
        textView.setTypeface(AndroidUtilities.getTypeface("fonts/rmedium.ttf"));
        textView.setGravity(Gravity.LEFT);
        addView(textView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.LEFT, 72, 5, 16, 0));

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is an exact 48dp, plus one pixel when the divider is shown.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(48) + (showDivider ? 1 : 0), MeasureSpec.EXACTLY));
    }

    public void setValue(String name, String title, boolean needDivider) {
        showDivider = needDivider;
        textView.setText(title);
        if (avatarDrawable == null) {
            avatarDrawable = new AvatarDrawable();
            avatarDrawable.setSmallStyle(true);
        }
        // The colour is reset on every call, undoing any earlier active.
        avatarDrawable.setInfo(0, name);
        avatarDrawable.setColor(0xff999999);
        avatarView.setImageUrl("", null, avatarDrawable);
        setWillNotDraw(!showDivider);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (showDivider) {
            // The divider runs from 48dp to the right edge, on the last pixel row reserved by
            // onMeasure.
            canvas.drawLine(AndroidUtilities.dp(48), getHeight() - 1, getWidth(), getHeight() - 1, dividerPaint);
        }
    }

    public void active(int textColor) {
        // Needs a prior setValue, because avatarDrawable is null until then.
        avatarDrawable.setColor(textColor);
    }
}
