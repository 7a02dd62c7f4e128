/*
 * Lists the rows of a detail table in a ListView, each with a title line, a subtitle line and an
 * optional amount. bindData derives a card layout from the table through CardItemHelper and falls
 * back to a title-and-subtitle layout when none results. The header and every row follow that
 * layout, with block 0 feeding the title and block 1 the subtitle. bindData must run before
 * getView, which reads the layout without a null check.
 */
package com.welritor.erp.library.ui.bill.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welritor.android.network.core.RCPDataTable;
import com.welritor.erp.library.R;
import com.welritor.erp.library.helper.CardItemHelper;
import com.welritor.erp.library.helper.RCPDataTableCellUtils;

import java.util.List;

public class BillDetailContentAmountAdapter extends BaseAdapter {

    private RCPDataTable dataTable;
    /**
     * Blocks of column names derived from the table; only blocks 0 and 1 are displayed.
     */
    private List<String[]> cardLayout;
    private String amountColumn;

    private Context context;

    public BillDetailContentAmountAdapter(Context context) {
        this.context = context;
    }

    public void bindData(RCPDataTable bindDataTable) {
        dataTable = bindDataTable;
        cardLayout = CardItemHelper.createCardItemFormat(dataTable);
        // A null or empty derived layout falls back to the title-and-subtitle layout.
        if (cardLayout == null || cardLayout.size() <= 0) {
            cardLayout = CardItemHelper.createCardItemFormatForTitleAndSubtitle(dataTable);
        }
    }

    public View createHeaderView(ViewGroup parent) {
        // Before bindData there is no layout, so no header is built and null is returned.
        if (cardLayout != null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View root = inflater.inflate(R.layout.rcp_list_item_bill_detail_with_amount_header, parent, false);

            int layoutSize = cardLayout.size();
            String title = null;
            for (int key1Index = 0; key1Index < layoutSize; key1Index++) {
                // Blocks up to index 2 are assembled, but only blocks 0 and 1 are placed in the
                // header.
                if (key1Index <= 2) {
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                    String[] blockCardLayoutKey1 = cardLayout.get(key1Index);
                    for (int i = 0; i < blockCardLayoutKey1.length; i++) {
                        title = null;
                        if (dataTable.isExistColExtendedPropertityKey(blockCardLayoutKey1[i], "TITLE")) {
                            title = dataTable.GetColExtendedPropertity(blockCardLayoutKey1[i], "TITLE");
                        }
                        // Each column shows its non-empty TITLE extended property or else its
                        // name, wrapped as #name# and followed by a tab, so columns A and B with
                        // no titles give #A#, tab, #B#, tab.
                        title = TextUtils.isEmpty(title) ? blockCardLayoutKey1[i] : title;
                        title = String.format("#%s#", title);
                        spannableStringBuilder.append(title);
                        spannableStringBuilder.append("\t");
                    }
                    if (key1Index == 0) {
                        TextView titleView = root.findViewById(R.id.block_title);
                        titleView.setText(spannableStringBuilder);
                    } else if (key1Index == 1) {
                        TextView subTitleView = root.findViewById(R.id.block_subtitle);
                        subTitleView.setText(spannableStringBuilder);
                    }
                }

            }
            return root;
        }
        return null;
    }

    public void setAmountColumn(String amountColumn) {
        this.amountColumn = amountColumn;
    }

    public RCPDataTable getBindData() {
        return dataTable;
    }

    @Override
    public int getCount() {
        // Zero before bindData.
        return dataTable == null ? 0 : dataTable.GetDataRows().size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.rcp_list_item_bill_detail_with_amount, parent, false);

        }
        SpannableStringBuilder subtitleSS = new SpannableStringBuilder();
        // The split-text colour is passed to formatCheckNull together with each cell value.
        int splitTextColor = context.getResources().getColor(R.color.rcp_card_item_split_text);
        int layoutSize = cardLayout.size();
        SpannableStringBuilder format = null;
        for (int keyIndex = 0; keyIndex < layoutSize; keyIndex++) {
            if (keyIndex == 0) {
                String[] key = cardLayout.get(0);
                // Block 0 values are joined by bar separators, and each value is followed by a
                // tab.
                for (int i = 0; i < key.length; i++) {
                    if (i > 0) {
                        subtitleSS.append(CardItemHelper.makeSplitWithHBar());
                    }
                    subtitleSS.append(CardItemHelper.formatCheckNull(RCPDataTableCellUtils.get(dataTable, position, key[i], true), splitTextColor));
                    subtitleSS.append("\t");
                }
            } else if (keyIndex == 1) {
                format = new SpannableStringBuilder();
                String[] key = cardLayout.get(1);
                // In block 1 every value, the first included, is preceded by a bar separator; with
                // a one-block layout, format stays null.
                for (int i = 0; i < key.length; i++) {
                    format.append(CardItemHelper.makeSplitWithHBar());
                    format.append(CardItemHelper.formatCheckNull(RCPDataTableCellUtils.get(dataTable, position, key[i], true), splitTextColor));
                    format.append("\t");
                }
            }
        }
        // Subview lookups are cached on the view's tag, so a recycled convertView is not searched
        // again.
        BillDetailContentItemFactory.ViewHolder cache = BillDetailContentItemFactory.findOrCreateCache(convertView);
        cache.titleView.setText(subtitleSS);
        cache.subtitleView.setText(format);
        // An unset or empty amount column hides the amount area; otherwise the area shows this
        // row's value of that column.
        if (TextUtils.isEmpty(amountColumn)) {
            cache.amountContainerView.setVisibility(View.GONE);
        } else {
            cache.amountContainerView.setVisibility(View.VISIBLE);
            CharSequence str = RCPDataTableCellUtils.get(dataTable, position, amountColumn, true);
            cache.amountView.setText(str);
        }
        return convertView;
    }

    public static class BillDetailContentItemFactory {
        public static ViewHolder findOrCreateCache(View view) {
            // The item view's tag must be unset or a holder created here.
            ViewHolder cache = (ViewHolder) view.getTag();
            if (cache == null) {
                cache = new ViewHolder();
                cache.titleView = view.findViewById(R.id.block_title);
                cache.subtitleView = view.findViewById(R.id.block_subtitle);
                cache.amountContainerView = view.findViewById(R.id.block_amount_contaienr);
                cache.amountView = view.findViewById(R.id.block_amount_value);
                view.setTag(cache);
            }
            return cache;
        }

        public static class ViewHolder {
            public TextView titleView;
            public TextView subtitleView;
            public View amountContainerView;
            public TextView amountView;
        }
    }
}
