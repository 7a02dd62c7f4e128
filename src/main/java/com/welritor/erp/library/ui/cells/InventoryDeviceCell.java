/*
 * Draws a fixed-height row with a single-line title and description stacked on the left and a
 * settings icon on the right. setTextAndValue sets both texts and the divider flag. The same flag
 * adds 1 px to the measured height and turns on onDraw, which draws the divider along the bottom
 * edge.
 */
package com.welritor.erp.library.ui.cells;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.FrameLayoutFixed;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.erp.library.R;

public class InventoryDeviceCell extends FrameLayoutFixed {

    /**
     * Shared by all instances, created by the first constructor: a light grey 1 px line.
     */
    private static Paint linePaint;

    private TextView titleView;
    private TextView descView;

    private boolean showDivider;

    public InventoryDeviceCell(Context context) {
        super(context);

        if (linePaint == null) {
            linePaint = new Paint();
            linePaint.setColor(0xffd9d9d9);
            linePaint.setStrokeWidth(1);
        }

        titleView = new TextView(context);
        titleView.setTextColor(0xff212121);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleView.setLines(1);
        titleView.setMaxLines(1);
        titleView.setSingleLine(true);
        titleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // The 64 right margin keeps the title clear of the 48-wide icon and its 8 right margin.
        // The title sits at top 10 and the description at top 35.
        addView(titleView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.LEFT | Gravity.TOP, 17, 10, 64, 0));

        descView = new TextView(context);
        descView.setTextColor(0xff8a8a8a);
        descView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        descView.setGravity(Gravity.LEFT);
        descView.setLines(1);
        descView.setMaxLines(1);
        descView.setSingleLine(true);
        descView.setPadding(0, 0, 0, 0);
        addView(descView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.LEFT | Gravity.TOP, 17, 35, 64, 0));

        ImageView configImageView = new ImageView(context);
        configImageView.setScaleType(ImageView.ScaleType.CENTER);
        configImageView.setImageResource(R.drawable.ic_settings_grey600_24dp);
        // The icon is centred vertically against the right edge. No click handling is attached
        // here.
        addView(configImageView, LayoutHelper.createFrame(48, 48, Gravity.RIGHT | Gravity.CENTER_VERTICAL, 0, 0, 8, 0));

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // EXACTLY is OR-ed with the size, which gives the same spec as makeMeasureSpec for a
        // non-negative size. At density 2 this is 128 px, or 129 px with a divider, so the 1 px
        // line does not eat into the content.
        heightMeasureSpec = MeasureSpec.EXACTLY | (AndroidUtilities.dp(64) + (showDivider ? 1 : 0));
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setTextAndValue(CharSequence text, CharSequence description, boolean divider) {
        titleView.setText(text);
        descView.setText(description);
        showDivider = divider;
        // onDraw runs only while a divider is requested.
        setWillNotDraw(!divider);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (showDivider) {
            canvas.drawLine(getPaddingLeft(), getHeight() - 1, getWidth() - getPaddingRight(), getHeight() - 1, linePaint);
        }
    }
}
