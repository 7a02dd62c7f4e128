/*
 * A card that puts a header with a label and a close action above an embedded
 * BillDetailPreviewCell. Callers fill the public headerTextView and previewCell directly, because
 * this class has no setter of its own. Tapping the close text only stores a false value for the
 * bill preview tip preference. The card does not hide or remove itself here.
 */
package com.welritor.erp.library.ui.cells;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.erp.library.R;
import com.welritor.erp.library.config.ResourcesConfig;
import com.welritor.erp.library.ui.bill.BillPreference;

import rx.functions.Action1;

public class BillDetailPreviewTipCell extends LinearLayout {
    /**
     * Public so callers can call previewCell.setValue directly.
     */
    public BillDetailPreviewCell previewCell;
    public TextView headerTextView;

    public BillDetailPreviewTipCell(Context context) {
        super(context);
        initView(context);
    }

    public BillDetailPreviewTipCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BillDetailPreviewTipCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundResource(R.drawable.layout_bill_card);

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(LinearLayout.HORIZONTAL);
        addView(header, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

        headerTextView = new TextView(context);
        headerTextView.setTextColor(0x80000000);
        headerTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        headerTextView.setLines(1);
        headerTextView.setMaxLines(1);
        headerTextView.setSingleLine(true);
        headerTextView.setEllipsize(TextUtils.TruncateAt.END);
        headerTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // Zero width with weight 1 lets the label take the header width the close text leaves, and
        // a long label is cut at the end.
        header.addView(headerTextView, LayoutHelper.createLinear(0, LayoutHelper.WRAP_CONTENT, 1f, 8, 4, 8, 4));

        TextView closeTip = new TextView(context);
        closeTip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        closeTip.setLines(1);
        closeTip.setMaxLines(1);
        closeTip.setSingleLine(true);
        closeTip.setEllipsize(TextUtils.TruncateAt.END);
        closeTip.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        closeTip.setTextColor(ResourcesConfig.textPrimary);
        // The label reads "Close card tip" in English.
        closeTip.setText("关闭卡片提示");
        closeTip.setBackgroundResource(R.drawable.list_selector);
        closeTip.setClickable(true);
        header.addView(closeTip, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 8, 4, 8, 4));

        // The click stream comes from RxViewAction.clickNoDouble, and the subscription is set up
        // once for the life of the view.
        RxViewAction.clickNoDouble(closeTip)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // Only the stored preference changes, and any change on screen depends on
                        // code that reads it later.
                        BillPreference.updateNeedBillPreviewTip(getContext(), false);
                    }
                });

        View divider = new View(context);
        divider.setBackgroundColor(0xffd9d9d9);
        addView(divider, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 1, 8, 0, 8, 0));

        previewCell = new BillDetailPreviewCell(context);
        // The embedded preview's title is dimmed to half-transparent black, and its background is
        // cleared so the outer card's background shows through.
        previewCell.setTextColor(0x80000000);
        previewCell.setBackgroundColor(Color.TRANSPARENT);
        addView(previewCell, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
    }
}
