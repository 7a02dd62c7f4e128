/*
 * Builds a list row with a round avatar on the left and a column beside it holding a name line and
 * a smaller subtitle, then draws a divider along the bottom edge. The views and the shared divider
 * paint are created in initView, which runs from the three-argument constructor, and onDraw adds
 * the divider after LinearLayout's own drawing.
 */
package com.welritor.health.pharmacy.client.ui.multitype.cell;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.Image.AvatarDrawable;
import com.welritor.images.ui.CloudImageView;

    public class MemberCardCell extends LinearLayout {
    /**
     * Static: created by the first instance and then shared by every row.
     */
    private static Paint dividerPaint;
    private CloudImageView avatarView;
    private TextView nameView;
    private TextView subtitleView;

    private AvatarDrawable avatarDrawable;
    private boolean selected = false;

    public MemberCardCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        // LinearLayout skips onDraw by default; the divider is drawn there.
        setWillNotDraw(false);
    }

    /**
     * Chains to the three-argument constructor with defStyleAttr 0, so initView and setWillNotDraw
     * run exactly once on either path.
     */
    public MemberCardCell(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(Context context) {
        if (dividerPaint == null) {
            dividerPaint = new Paint();
            dividerPaint.setColor(0xffd9d9d9);
            dividerPaint.setStrokeWidth(2.0f);
        }

        setOrientation(VERTICAL);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(HORIZONTAL);
        addView(linearLayout, LayoutHelper.createLinear(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        avatarView = new CloudImageView(context);
        avatarView.setScaleType(ImageView.ScaleType.CENTER);
        // The radius is half of the 48 side length, so the corners meet in a circle.
        avatarView.setRound(AndroidUtilities.dp(48 / 2));
        linearLayout.addView(avatarView, LayoutHelper.createLinear(
                48, 48, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 16, 16, 16, 16));
        avatarDrawable = new AvatarDrawable();

        LinearLayout info = new LinearLayout(context);
        info.setOrientation(VERTICAL);
        linearLayout.addView(info, LayoutHelper.createLinear(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 16, 16, 16));

        nameView = new TextView(context);
        // The single-argument setTextSize uses scaled pixels, the same unit the subtitle sets
        // explicitly with COMPLEX_UNIT_SP.
        nameView.setTextSize(16);
        nameView.setTextColor(0xff212121);
        info.addView(nameView, LayoutHelper.createLinear(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        subtitleView = new TextView(context);
        subtitleView.setTextColor(0xff8a8a8a);
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        info.addView(subtitleView, LayoutHelper.createLinear(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The divider uses the shared paint and runs the full width at the bottom, from y =
        // getHeight() - 1 at the left to y = getHeight() at the right.
        canvas.drawLine(0, getHeight() - 1, getWidth(), getHeight(), dividerPaint);
    }
}
