/*
 * Renders a TableItem as a white vertical card. Each entry of item.rows becomes a horizontal line
 * of single-line text columns sized by per-column weights, and one optional row of tag text built
 * from the header and footer strings follows them. setValues is the entry point: it discards
 * earlier children, rebuilds the rows through addRowViews and addLabelRow, then picks a background
 * drawable from item.position. onDraw paints a one-pixel line along the bottom edge while
 * showDivider is set.
 */
package com.welritor.xsupport.ui.dataformat.cell;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.CustomTextSpan;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.xsupport.AppResources;
import com.welritor.xsupport.ui.dataformat.item.TableItem;

import java.util.ArrayList;
import java.util.List;

public class CardTableBubbleCell extends LinearLayout {
    /**
     * Shared by every onDraw call. Stroke and color are set again before each line, so nothing
     * else has to configure it.
     */
    private final Paint dividerPaint = new Paint();
    /**
     * Only stored by setNeedDivider. Nothing here calls invalidate, so a change shows on the next
     * draw pass.
     */
    private boolean showDivider;

    public CardTableBubbleCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CardTableBubbleCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // ViewGroups skip onDraw unless this flag is cleared. Without it the bottom divider would
        // never be painted.
        setWillNotDraw(false);
        setOrientation(VERTICAL);
        setPadding(0, 0, AndroidUtilities.dp(10), 0);
        setBackgroundColor(Color.WHITE);
    }

    public void setValues(TableItem item) {
        // The cell is rebuilt from nothing on each bind, so a recycled cell never keeps rows from
        // an earlier item.
        this.removeAllViews();
        List<List<Pair<CharSequence, Float>>> rows = item.rows;
        // A null or empty row list adds no row views, but the label row below may still appear.
        if (rows != null && rows.size() > 0) {
            for (int r = 0; r < rows.size(); r++) {
                List<Pair<CharSequence, Float>> pairList = rows.get(r);
                addRowViews(pairList);
            }
        }
        addLabelRow(item.headers, item.footers);
        // Maps the item's place in its group to one of four background drawables.
        switch (item.position) {
            case START:
                setBackgroundResource(AppResources.Drawables.list_selector_white_radius_top);
                setNeedDivider(true);
                break;
            case END:
                setBackgroundResource(AppResources.Drawables.list_selector_white_radius_bottom);
                setNeedDivider(false);
                break;
            case CENTER:
                setBackgroundResource(AppResources.Drawables.list_selector_white);
                setNeedDivider(true);
                break;
            case SINGLE:
                setBackgroundResource(AppResources.Drawables.list_selector_white_radius);
                setNeedDivider(false);
                break;
        }
        setNeedDivider(true);
        setWillNotDraw(false);
    }

    /**
     * Each pair is a text plus a weight. Weight 0 keeps the column at its text width. Any other
     * weight gives the column zero base width and a share of the leftover space, so weights 2 and
     * 1 split the spare width two to one.
     */
    private void addRowViews(List<Pair<CharSequence, Float>> rowData) {
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        this.addView(linearLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 10, 10, 10, 0));
        for (Pair<CharSequence, Float> cell : rowData) {
            TextView textView = new TextView(getContext());
            // Text is held to one ellipsized line so a long value cannot make the row taller.
            textView.setSingleLine();
            textView.setMaxLines(1);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setTextSize(15);
            textView.setTextColor(0xFF333333);
            textView.setText(cell.first);
            float weight = cell.second;
            LinearLayout.LayoutParams layoutParams;
            if (weight == 0) {
                layoutParams = LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL);
            } else {
                layoutParams = LayoutHelper.createLinear(0, LayoutHelper.WRAP_CONTENT, weight, Gravity.START | Gravity.CENTER_VERTICAL);
            }
            linearLayout.addView(textView, layoutParams);
        }
    }

    /**
     * Called on every bind. When both lists are empty, no row is added. Headers and footers go
     * into two separate tag TextViews placed side by side, with headers first.
     */
    private void addLabelRow(ArrayList<String> headers, ArrayList<String> footers) {
        if (headers.size() > 0 || footers.size() > 0) {
            LinearLayout linearLayout = new LinearLayout(getContext());
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            this.addView(linearLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 10, 10, 10, 10));
            if (headers.size() > 0) {
                addStyledText(0xFF4A82F1, 0xFFFFFFFF, headers, linearLayout);
            }
            if (footers.size() > 0) {
                addStyledText(0xfff0f0f0, 0xFF333333, footers, linearLayout);
            }
        }
    }

    /**
     * Builds one spannable string of tags from items. Each item is split on commas and only the
     * second field is shown, so "a,b,c" shows "b" and an item with no comma is skipped. For
     * "1,Open" then "2,Paid" the text becomes "OpenPaid", with spans over 0–4 and 4–8. Each span
     * is a CustomTextSpan given fillColor, textColor and a dp(2) radius. If no item has a comma,
     * an empty TextView is still added.
     */
    private void addStyledText(int fillColor, int textColor, ArrayList<String> items, LinearLayout parent) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        int start = 0;
        for (String item : items) {
            String value = item;
            String[] columns = item.split(",");
            if (columns.length >= 2) {
                value = columns[1];
                builder.append(value);
                CustomTextSpan imageSpan = new CustomTextSpan(fillColor, textColor, CustomTextSpan.BackgroundStyle.FILL);
                imageSpan.setRadius(AndroidUtilities.dp(2));
                builder.setSpan(imageSpan, start, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // start moves to the end of the text so that the next span covers only the next
                // tag.
                start = builder.length();
            }
        }

        TextView tagView = new TextView(getContext());
        tagView.setTextSize(11);
        tagView.setTextColor(0xFF333333);
        // Up to two lines, so a long run of tags wraps once and then ellipsizes.
        tagView.setMaxLines(2);
        tagView.setEllipsize(TextUtils.TruncateAt.END);
        parent.addView(tagView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT));
        tagView.setText(builder);
    }

    public void setNeedDivider(boolean showDivider) {
        this.showDivider = showDivider;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showDivider) {
            dividerPaint.setStrokeWidth(1);
            dividerPaint.setColor(0xFFD9D9D9);
            // Drawn at height - 1 so the one-pixel line lands on the last row of pixels inside the
            // view rather than past its bottom.
            canvas.drawLine(0, getHeight() - 1, getWidth(), getHeight() - 1, dividerPaint);
        }
    }
}
