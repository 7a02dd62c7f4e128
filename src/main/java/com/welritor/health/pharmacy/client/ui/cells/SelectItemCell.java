/*
 * Shows one selectable row: a grey title, a darker value and an optional small tip stacked on the
 * left, a chevron icon at the top right, and an optional one-pixel divider along the bottom. The
 * text column is a LinearLayout with a 64 dp minimum height. setItem fills in the texts and
 * decides both whether the tip is visible and whether onDraw runs at all.
 */
package com.welritor.health.pharmacy.client.ui.cells;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.FrameLayoutFixed;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.health.pharmacy.client.R;

public class SelectItemCell extends FrameLayoutFixed {
    /**
     * Static, so all instances share one Paint; the first constructor call creates it and later
     * instances reuse it.
     */
    private static Paint dividerPaint;
    private TextView titleView;
    private TextView valueView;
    private TextView tipView;
    private ImageView chevron;
    private boolean showDivider;

    public SelectItemCell(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        if (dividerPaint == null) {
            dividerPaint = new Paint();
            dividerPaint.setColor(0xffd9d9d9);
            dividerPaint.setStrokeWidth(1);
        }
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setMinimumHeight(AndroidUtilities.dp(64));
        // The 48-unit right margin is larger than the chevron's 24-unit width plus its 8-unit
        // right margin, so the text column never runs under the icon.
        addView(container, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT, 0, 0, 48, 0));

        chevron = new ImageView(context);
        chevron.setScaleType(ImageView.ScaleType.CENTER);
        chevron.setImageResource(R.drawable.ic_chevron_right_grey600_24dp);
        chevron.setColorFilter(0xffd9d9d9);

        // A 24 by 24 icon anchored to the top right, 20 units from the top and 8 from the right
        // edge.
        addView(chevron, LayoutHelper.createFrame(
                24,
                24,
                Gravity.RIGHT | Gravity.TOP,
                0, 20, 8, 20
        ));

        titleView = new TextView(context);
        titleView.setTextColor(0xff757575);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleView.setLines(1);
        titleView.setMaxLines(1);
        titleView.setSingleLine(true);
        titleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        container.addView(
                titleView, LayoutHelper.createLinear(
                        LayoutHelper.MATCH_PARENT,
                        LayoutHelper.WRAP_CONTENT,
                        17, 10, 17, 0
                ));

        valueView = new TextView(context);
        valueView.setTextColor(0xff212121);
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        valueView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        container.addView(
                valueView, LayoutHelper.createLinear(
                        LayoutHelper.MATCH_PARENT,
                        LayoutHelper.WRAP_CONTENT,
                        17, 4, 17, 10
                ));

        tipView = new TextView(context);
        tipView.setTextColor(0x60000000);
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        tipView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        container.addView(
                tipView, LayoutHelper.createLinear(
                        LayoutHelper.MATCH_PARENT,
                        LayoutHelper.WRAP_CONTENT,
                        17, 4, 17, 10
                ));
    }

    public void setItem(CharSequence title, CharSequence value, CharSequence tip, boolean showDivider) {
        this.showDivider = showDivider;
        titleView.setText(title);
        valueView.setText(value);
        // A null or empty tip is collapsed with GONE, so it leaves no gap below the value.
        if (TextUtils.isEmpty(tip)) {
            tipView.setText("");
            tipView.setVisibility(GONE);
        } else {
            tipView.setText(tip);
            tipView.setVisibility(VISIBLE);
        }
        // FrameLayout skips onDraw while willNotDraw is true, so this one flag both enables the
        // draw pass and decides whether the divider appears.
        setWillNotDraw(!showDivider);
    }

    public void setSelectIcon(int res) {
        // -1 means no icon and hides the chevron; any other value is treated as a drawable
        // resource and shown.
        if (res == -1) {
            chevron.setVisibility(GONE);
        } else {
            chevron.setImageResource(res);
            chevron.setVisibility(VISIBLE);
        }
    }

    public void setTextColor(int color) {
        titleView.setTextColor(color);
    }

    public void setValueTextColor(int color) {
        valueView.setTextColor(color);
    }

    public void setTipTextColor(int color) {
        tipView.setTextColor(color);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is always measured UNSPECIFIED, whatever the parent asks, so the cell takes
        // the height its content and the 64 dp minimum need, even inside a fixed-height parent.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (showDivider) {
            // Drawn along the last pixel row, between the left and right padding.
            canvas.drawLine(getPaddingLeft(), getHeight() - 1, getWidth() - getPaddingRight(), getHeight() - 1, dividerPaint);
        }
    }
}
