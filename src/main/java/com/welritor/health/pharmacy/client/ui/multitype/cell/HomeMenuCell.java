/*
 * Draws one menu row fixed at 48dp high: an icon, a title that takes the spare width and a count
 * badge at the end, with a line along the bottom and, while selected, a coloured bar at the left
 * edge. bind sets the icon, title and selected state and enables drawing, setBadge shows or hides
 * the count, onMeasure fixes the height, and onDraw paints the line and the bar.
 */
package com.welritor.health.pharmacy.client.ui.multitype.cell;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.Components.badge.BadgeView;
import com.welritor.health.pharmacy.client.app.ClientApplication;

public class HomeMenuCell extends LinearLayout {
    /**
     * Both paints are static, built by the first cell and shared by all of them; selectedPaint
     * reads ClientApplication.primaryColor only at that moment, while bind reads it on every call.
     */
    private static Paint bottomPaint;
    private static Paint selectedPaint;
    private ImageView iconView;
    private TextView titleView;
    private BadgeView badgeView;

    private boolean selected = false;

    public HomeMenuCell(Context context) {
        super(context);
        initView(context);
    }

    public HomeMenuCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HomeMenuCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        if (bottomPaint == null) {
            bottomPaint = new Paint();
            bottomPaint.setColor(0xffd9d9d9);
            bottomPaint.setStrokeWidth(2.0f);
        }
        if (selectedPaint == null) {
            selectedPaint = new Paint();
            selectedPaint.setColor(ClientApplication.primaryColor);
            selectedPaint.setStyle(Paint.Style.FILL);
        }

        setOrientation(HORIZONTAL);
        iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.CENTER);
        addView(iconView, LayoutHelper.createLinear(
                36, 36, Gravity.CENTER_VERTICAL, 16, 0, 0, 0));

        titleView = new TextView(context);
        titleView.setTextColor(ClientApplication.bodyText2Color);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        addView(titleView, LayoutHelper.createLinear(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f, Gravity.CENTER_VERTICAL, 8, 0, 8, 0));

        badgeView = new BadgeView(context);
        badgeView.setMax(99);
        addView(badgeView, LayoutHelper.createLinear(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL, 0, 0, 8, 0));
        badgeView.hide();

    }

    /**
     * The title colour is reset to the unchecked value before a checked row overrides it, so a
     * reused row does not keep an earlier selected look. Drawing is enabled only here, because
     * LinearLayout skips onDraw otherwise; a row that has never been bound draws neither the
     * bottom line nor the bar.
     */
    public void bind(@DrawableRes int icon, CharSequence title, boolean checked) {
        this.iconView.setImageResource(icon);
        this.iconView.clearColorFilter();
        this.titleView.setText(title);

        this.titleView.setTextColor(ClientApplication.bodyText2Color);
        if (checked) {
            this.iconView.setColorFilter(ClientApplication.primaryColor);
            this.titleView.setTextColor(ClientApplication.textPrimaryColor);
        } else {
            this.iconView.setColorFilter(ClientApplication.bodyText2Color);
        }
        selected = checked;

        setWillNotDraw(false);
    }

    /**
     * Colours are applied on every call; a positive count is shown, while 0 or a negative count
     * stores 0 and hides the badge.
     */
    public void setBadge(int background, int textColor, int badge) {
        badgeView.setBadgeBackgroundColor(background);
        badgeView.setTextColor(textColor);
        if (badge > 0) {
            badgeView.setValue(badge);
            badgeView.show();
        } else {
            badgeView.setValue(0);
            badgeView.hide();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is forced to exactly 48dp whatever the parent asks for; the width spec passes
        // through unchanged.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(48), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The bottom line runs the full width at y = getHeight(). The selection bar spans x 0 to
        // 8dp and is inset 4dp top and bottom, e.g. 4dp to 44dp in the 48dp row.
        canvas.drawLine(0, getHeight(), getWidth(), getHeight(), bottomPaint);
        if (selected) {
            int margin = AndroidUtilities.dp(4);
            canvas.drawRect(new Rect(0, margin, AndroidUtilities.dp(8), getHeight() - margin), selectedPaint);
        }
    }
}
