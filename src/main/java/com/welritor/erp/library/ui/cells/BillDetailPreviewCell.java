/*
 * A vertical card for previewing a bill detail that shows a title, a subtitle, a row of status
 * bubbles, a thin divider and a right-aligned footer tip. setValue fills every line in one call
 * and hides the bubble row when there are no statuses. The same cell is used inside
 * BillDetailPreviewTipCell, which dims its title and clears its background.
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

public class BillDetailPreviewCell extends LinearLayout {
    private TextView titleTextView;
    private TextView bubbleTextView;
    private TextView subtitleTextView;
    private TextView footerTextView;

    public BillDetailPreviewCell(Context context) {
        super(context);
        initView(context);
    }

    public BillDetailPreviewCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BillDetailPreviewCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        // The card look comes from the layout_bill_card drawable, which the tip cell overrides
        // with a transparent background when it embeds this cell.
        setBackgroundResource(R.drawable.layout_bill_card);
        titleTextView = new TextView(context);
        titleTextView.setTextColor(0xff212121);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        addView(titleTextView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 8, 8, 8, 4));

        subtitleTextView = new TextView(context);
        subtitleTextView.setTextColor(0x80000000);
        subtitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        addView(subtitleTextView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 8, 4, 8, 4));

        bubbleTextView = new TextView(context);
        bubbleTextView.setTextColor(0x60000000);
        bubbleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // The bubble row is created visible and only gets hidden or shown by setValue.
        addView(bubbleTextView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 8, 4, 8, 4));

        View divider = new View(context);
        divider.setBackgroundColor(0xffd9d9d9);
        addView(divider, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 1, 8, 0, 8, 0));

        // The footer is its own vertical container, and it holds only the footer text view.
        LinearLayout footer = new LinearLayout(context);
        footer.setOrientation(LinearLayout.VERTICAL);
        addView(footer, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

        footerTextView = new TextView(context);
        footerTextView.setTextColor(0x60000000);
        footerTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        footerTextView.setLines(1);
        footerTextView.setMaxLines(1);
        footerTextView.setSingleLine(true);
        // A long footer tip stays on one line and is cut at the end.
        footerTextView.setEllipsize(TextUtils.TruncateAt.END);
        footerTextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        footer.addView(footerTextView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 8, 4, 8, 4));

    }

    /**
     * Only the title color changes; the subtitle, bubble and footer keep their fixed colors.
     */
    public void setTextColor(int color) {
        titleTextView.setTextColor(color);
    }

    /**
     * Every field is set on each call, so a reused cell never keeps text from earlier data.
     */
    public void setValue(CharSequence title, CharSequence subTitle,
                         LinkedHashMap<String, Pair<CharSequence, CharSequence>> statusList,
                         CharSequence footerTip, boolean selected) {
        titleTextView.setText(title);
        subtitleTextView.setText(subTitle);
        // A null or empty status map hides the bubble row with GONE so it takes no space, and its
        // text is cleared. Otherwise each entry becomes a bubble span, and selected changes how
        // the spans are styled.
        if (statusList != null && statusList.size() > 0) {
            SpannableStringBuilder builder = InputFormatUtils.createBillBubbleImageSpan(statusList, selected);
            bubbleTextView.setText(builder);
            bubbleTextView.setVisibility(VISIBLE);
        } else {
            bubbleTextView.setText("");
            bubbleTextView.setVisibility(GONE);
        }
        // A null footerTip shows an empty footer, but the footer row stays in the layout.
        footerTextView.setText(footerTip);
    }
}
