/*
 * Builds a two-column list row. The left column holds a title, a subtitle and an optional bubble
 * line, and the right column holds a value above an extra line; weights give them 2:1 of the
 * width. setTextAndValue fills every view in one call. It hides the bubble when there are no
 * values or the span is empty, and hides the whole right column when the value is empty. It also
 * switches a bottom divider drawn by onDraw. Height is measured unconstrained, so the row grows
 * with wrapped text.
 */
package com.welritor.erp.library.ui.cells;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.erp.library.config.ResourcesConfig;
import com.welritor.erp.library.ui.components.DataSelectBubble;

import java.util.LinkedHashMap;

public class IndexTemplateCell extends LinearLayout {

    /**
     * Shared by all instances and created by the first constructor that finds it null: a light
     * grey 1 px stroke for the divider.
     */
    private static Paint linePaint;

    private LinearLayout leftLayout;
    private TextView titleView;
    private TextView subtitleView;
    private TextView bubbleView;

    private LinearLayout rightLayout;
    private TextView valueView;
    private TextView extraView;

    private boolean showDivider;

    public IndexTemplateCell(Context context) {
        super(context);

        if (linePaint == null) {
            linePaint = new Paint();
            linePaint.setColor(0xffd9d9d9);
            linePaint.setStrokeWidth(1);
        }

        setOrientation(HORIZONTAL);

        leftLayout = new LinearLayout(context);
        leftLayout.setOrientation(LinearLayout.VERTICAL);
        leftLayout.setPadding(AndroidUtilities.dp(8), AndroidUtilities.dp(10), AndroidUtilities.dp(8), AndroidUtilities.dp(10));
        // Width 0 with weight 2f, against weight 1f for the right column, gives the left column
        // two thirds of the row width while both are visible.
        this.addView(leftLayout, LayoutHelper.createLinear(0, LayoutHelper.WRAP_CONTENT, 2f));

        titleView = new TextView(context);
        titleView.setTextColor(0xff212121);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleView.setLines(0);
        // The title may wrap to at most two lines.
        titleView.setMaxLines(2);
        titleView.setSingleLine(false);
        titleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        leftLayout.addView(titleView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

        subtitleView = new TextView(context);
        subtitleView.setTextColor(0xff8a8a8a);
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        subtitleView.setGravity(Gravity.LEFT);
        subtitleView.setLines(0);
        subtitleView.setMaxLines(0);
        subtitleView.setSingleLine(false);
        leftLayout.addView(subtitleView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 0, 4, 0, 0));

        bubbleView = new TextView(context);
        bubbleView.setTextColor(0xff8a8a8a);
        bubbleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        bubbleView.setGravity(Gravity.LEFT);
        bubbleView.setLines(0);
        bubbleView.setMaxLines(0);
        bubbleView.setSingleLine(false);
        leftLayout.addView(bubbleView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 0, 4, 0, 0));
        // Starts hidden and is shown only when setTextAndValue produces non-empty bubble text.
        bubbleView.setVisibility(GONE);

        rightLayout = new LinearLayout(context);
        rightLayout.setOrientation(LinearLayout.VERTICAL);
        rightLayout.setGravity(Gravity.RIGHT);
        rightLayout.setPadding(AndroidUtilities.dp(8), AndroidUtilities.dp(10), AndroidUtilities.dp(8), AndroidUtilities.dp(10));
        this.addView(rightLayout, LayoutHelper.createLinear(0, LayoutHelper.WRAP_CONTENT, 1f));

        valueView = new TextView(context);
        valueView.setTextColor(ResourcesConfig.textPrimary);
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        valueView.setGravity(Gravity.LEFT);
        valueView.setSingleLine(true);
        // This RIGHT gravity replaces the LEFT gravity set just above, so the value is
        // right-aligned.
        valueView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        rightLayout.addView(valueView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT));

        extraView = new TextView(context);
        extraView.setTextColor(0xff757575);
        extraView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        extraView.setSingleLine(true);
        extraView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        rightLayout.addView(extraView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 0, 4, 0, 0));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is replaced by UNSPECIFIED, so the row is as tall as its taller
        // column needs rather than being clipped to a given height.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setTextAndValue(CharSequence text, CharSequence description, LinkedHashMap<String, String> values, CharSequence extra, CharSequence value, boolean divider) {
        titleView.setText(text);
        subtitleView.setText(description);
        CharSequence bubbleText = null;
        // A null or empty map skips building the span entirely, which leaves bubbleText null and
        // hides the bubble.
        if (values != null && values.size() > 0) {
            bubbleText = DataSelectBubble.createBubbleImageSpan(values);
        }
        boolean isShowBubble = !TextUtils.isEmpty(bubbleText);
        bubbleView.setText(!isShowBubble ? "" : bubbleText);
        // GONE rather than INVISIBLE, so a hidden bubble also drops its 4 top margin from the row
        // height.
        bubbleView.setVisibility(isShowBubble ? VISIBLE : GONE);
        // With an empty or null value, extra is ignored and the right column is GONE. LinearLayout
        // then leaves it out of the weights, so the left column takes the full width.
        if (TextUtils.isEmpty(value)) {
            rightLayout.setVisibility(GONE);
            extraView.setText("");
            valueView.setText("");
        } else {
            rightLayout.setVisibility(VISIBLE);
            // A null extra is shown as an empty line, so the value keeps its place at the top of
            // the column.
            extraView.setText(extra == null ? "" : extra);
            valueView.setText(value);
        }
        showDivider = divider;
        // Drawing is enabled only while a divider is wanted; without it onDraw would not be called
        // for this layout.
        setWillNotDraw(!divider);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (showDivider) {
            // The divider is drawn on the last pixel row (height - 1) and runs between the left
            // and right padding.
            canvas.drawLine(getPaddingLeft(), getHeight() - 1, getWidth() - getPaddingRight(), getHeight() - 1, linePaint);
        }
    }
}
