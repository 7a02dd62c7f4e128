/*
 * List row that shows a round avatar, a name and a subtitle side by side, with an optional
 * one-pixel divider along the bottom. setData sets the subtitle and passes the rest to setInfo.
 * setInfo loads the avatar path when one is given, builds a letter placeholder from the first
 * character of the name, and switches the divider on or off. The divider flag drives both
 * measuring and drawing: onMeasure fixes the height at 48dp plus one pixel when the divider is on,
 * and onDraw paints the line in that extra pixel.
 */
package com.welritor.health.pharmacy.client.ui.cells;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.Image.AvatarDrawable;
import com.welritor.health.pharmacy.client.R;
import com.welritor.images.ui.CloudImageView;

public class InquisitionCell extends FrameLayout {

    private TextView nameText;
    private TextView subtitleText;

    private CloudImageView avatarImage;
    private AvatarDrawable avatarDrawable;

    /**
     * Static, so the first cell creates one paint that all later instances share.
     */
    private static Paint dividerPaint;
    private boolean drawDivider;

    public InquisitionCell(Context context) {
        super(context);
        initViews(context);
    }

    public InquisitionCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public InquisitionCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        if (dividerPaint == null) {
            dividerPaint = new Paint();
            dividerPaint.setColor(0xffd9d9d9);
            dividerPaint.setStrokeWidth(1);
        }

        avatarDrawable = new AvatarDrawable();
        avatarImage = CloudImageView.create(context);
        avatarImage.setRound(AndroidUtilities.dp(24));
        // A bundled drawable is shown until setInfo supplies a real avatar path.
        avatarImage.setImagePath(R.drawable.avatar_doctor);
        addView(avatarImage, LayoutHelper.createFrame(36, 36, Gravity.LEFT | Gravity.CENTER_VERTICAL, 8, 0, 8, 0));

        LinearLayout internalLayout = new LinearLayout(context);
        internalLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(internalLayout, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.LEFT | Gravity.CENTER_VERTICAL, 56, 0, 16, 0));

        nameText = new TextView(context);
        nameText.setTextColor(0xFF212121);
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        nameText.setSingleLine(true);
        nameText.setEllipsize(TextUtils.TruncateAt.END);
        nameText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        internalLayout.addView(nameText, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT));

        subtitleText = new TextView(context);
        subtitleText.setTextColor(0xFF212121);
        subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        subtitleText.setSingleLine(true);
        subtitleText.setEllipsize(TextUtils.TruncateAt.END);
        subtitleText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        internalLayout.addView(subtitleText, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT));
    }

    public void setData(String avatar, CharSequence name, String subTitle, boolean divider) {
        subtitleText.setText(subTitle);
        setInfo(avatar, name, divider);
    }

    public void setInfo(String avatar, CharSequence name, boolean divider) {
        // A null or empty path keeps the current image rather than clearing it.
        if (!TextUtils.isEmpty(avatar)) {
            avatarImage.setImagePath(avatar);
        }
        if (!TextUtils.isEmpty(name)) {
            // For example, a name starting with 'A' gives the text "A", whose hashCode is 65, so
            // the same initial always produces the same drawable info.
            String text = name.toString().substring(0, 1);
            avatarDrawable.setInfo(text.hashCode(), text);
            avatarImage.setPlaceholderImage(avatarDrawable);
        }

        nameText.setText(name);

        drawDivider = divider;
        // ViewGroups skip onDraw by default; clearing that flag only when a divider is wanted
        // makes onDraw run just for those cells.
        setWillNotDraw(!divider);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (drawDivider) {
            // Drawn at y = height - 1, which is the extra pixel that onMeasure adds, from the left
            // padding to the full width.
            canvas.drawLine(getPaddingLeft(), getHeight() - 1, getWidth(), getHeight() - 1, dividerPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is forced with EXACTLY whatever the parent asks for: on a screen where dp(48)
        // is 96 pixels, a cell with a divider measures 97. The width is measured normally.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(48) + (drawDivider ? 1 : 0), View.MeasureSpec.EXACTLY));
    }
}
