/*
 * A card for one bill in a list, laid out from top to bottom as a header row with a left and a
 * right tip, a divider, a primary line, a secondary line and a status bubble footer. setValue
 * fills all five text views in one call. The bubble footer is hidden when there is no status to
 * show.
 */
package com.welritor.erp.library.ui.cells;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.erp.library.R;
import com.welritor.erp.library.ui.input.InputFormatUtils;

import java.util.LinkedHashMap;

public class BillPreviewCell extends LinearLayout {

    private TextView leftTextView;
    private TextView rightTextView;
    private TextView primaryTextView;
    private TextView secondaryTextView;
    private TextView bubbleTextView;

    public BillPreviewCell(Context context) {
        super(context);
        initView(context);
    }

    public BillPreviewCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BillPreviewCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundResource(R.drawable.layout_bill_card);

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(LinearLayout.HORIZONTAL);
        // Only the header gets a top margin, which puts space above the first row of the card.
        addView(header, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 0, 8, 0, 0));

        leftTextView = new TextView(context);
        leftTextView.setTextColor(0xff212121);
        leftTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        leftTextView.setLines(1);
        leftTextView.setMaxLines(1);
        leftTextView.setSingleLine(true);
        leftTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        leftTextView.setEllipsize(TextUtils.TruncateAt.END);
        // Both header texts have zero width, with weights 2 and 1. The left tip therefore gets two
        // thirds of the header's share of width and the right tip one third, and each is cut at
        // the end when it is too long.
        header.addView(leftTextView, LayoutHelper.createLinear(0, LayoutHelper.WRAP_CONTENT, 2.0f, 8, 0, 8, 4));

        rightTextView = new TextView(context);
        rightTextView.setTextColor(0x80000000);
        rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        rightTextView.setLines(1);
        rightTextView.setMaxLines(1);
        rightTextView.setSingleLine(true);
        // The right tip is aligned right and dimmed, so it reads as secondary to the left tip.
        rightTextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        rightTextView.setEllipsize(TextUtils.TruncateAt.END);
        header.addView(rightTextView, LayoutHelper.createLinear(0, LayoutHelper.WRAP_CONTENT, 1.0f, 8, 0, 8, 4));

        View divider = new View(context);
        divider.setBackgroundColor(0xffd9d9d9);
        addView(divider, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 1, 8, 0, 8, 0));

        primaryTextView = new TextView(context);
        primaryTextView.setTextColor(0xff212121);
        primaryTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // The primary line is 16sp with no line limit, so long text wraps and makes the card
        // taller.
        addView(primaryTextView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 8, 8, 8, 4));

        secondaryTextView = new TextView(context);
        secondaryTextView.setTextColor(0x80000000);
        secondaryTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // The secondary line is 14sp and half-transparent, and it can wrap too.
        addView(secondaryTextView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 8, 4, 8, 4));

        LinearLayout footer = new LinearLayout(context);
        footer.setOrientation(LinearLayout.VERTICAL);
        addView(footer, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

        // The bubble view is the only child of the footer container.
        bubbleTextView = new TextView(context);
        bubbleTextView.setTextColor(0x60000000);
        bubbleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        footer.addView(bubbleTextView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 8, 4, 8, 4));
    }

    /**
     * Every field is set on each call, which suits reuse in a list.
     */
    public void setValue(CharSequence leftTip, CharSequence rightTip,
                         CharSequence primary, CharSequence secondary,
                         LinkedHashMap<String, Pair<CharSequence, CharSequence>> statusList) {
        leftTextView.setText(leftTip);
        rightTextView.setText(rightTip);
        primaryTextView.setText(primary);
        secondaryTextView.setText(secondary);
        // The bubbles are always built as not selected, unlike BillDetailPreviewCell, which passes
        // its own flag. A null or empty map hides the footer row and clears its text.
        if (statusList != null && statusList.size() > 0) {
            SpannableStringBuilder builder = InputFormatUtils.createBillBubbleImageSpan(statusList, false);
            bubbleTextView.setText(builder);
            bubbleTextView.setVisibility(VISIBLE);
        } else {
            bubbleTextView.setText("");
            bubbleTextView.setVisibility(GONE);
        }
    }
}
