/*
 * Binds bill rows to preview cards, optionally led by one tip card that summarizes the layout, and
 * adds a caption:value line from the amount column to each card. bindData stores the table and
 * builds the card layout from the data itself, falling back to a title-and-subtitle layout.
 * updateAdapter then re-reads the tip preference and refreshes. The tip row shifts every data row
 * down by one, so getItemCount, isHeaderPosition and convertItemPositionToDataIndex must stay in
 * step.
 */
package com.welritor.erp.library.ui.bill;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welritor.android.network.core.RCPDataTable;
import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.erp.extend.view.CardViewListener;
import com.welritor.erp.library.R;
import com.welritor.erp.library.helper.CardItemHelper;
import com.welritor.erp.library.ui.cells.BillDetailPreviewCell;
import com.welritor.erp.library.ui.cells.BillDetailPreviewTipCell;
import com.welritor.erp.library.ui.cells.Holder;
import com.welritor.erp.library.ui.utils.CardItemUtils;

import java.util.LinkedHashMap;
import java.util.List;

import rx.functions.Action1;

/**
 * 功能描述：带上合计的卡片adapter
 */
public class BillTableWithAmountAdapter extends BillTableBaseAdapter {
    /**
     * Cached copy of the stored preference, refreshed only in updateAdapter. A change takes effect
     * on the next bind or updateAdapter call.
     */
    private boolean showPreviewTip = true;// 是否显示卡片提示

    private String amountColumn;//合计列名称
    /**
     * Card click listener used by onBindViewHolder. It is set through withCardViewListener, not
     * the base class withCallback.
     */
    private CardViewListener cardViewListener;

    public BillTableWithAmountAdapter(Context context) {
        super(context);
    }

    @Override
    public void bindData(RCPDataTable result) {
        this.data = new BillTableItem(result);
        // The card layout comes from the result itself. An empty or null format falls back to the
        // title-and-subtitle layout.
        List<String[]> cardItems = CardItemHelper.createCardItemFormat(result);
        if (cardItems == null || cardItems.size() <= 0) {
            cardItems = CardItemHelper.createCardItemFormatForTitleAndSubtitle(result);
        }
        cardLayout.clear();
        cardLayout.addAll(cardItems);
        updateAdapter();
    }

    public void bindData(BillTableItem result) {
        this.data = result;
        // Same as the table overload, but for an already built BillTableItem, using CardItemUtils.
        List<String[]> cardItems = CardItemUtils.createCardItemFormat(result);
        if (cardItems == null || cardItems.size() <= 0) {
            cardItems = CardItemUtils.createCardItemFormatForTitleAndSubtitle(result);
        }
        cardLayout.clear();
        cardLayout.addAll(cardItems);
        updateAdapter();
    }

    public void updateAdapter() {
        this.showPreviewTip = BillPreference.needBillPreviewTip(getContext());
        notifyDataSetChanged();
    }

    public BillTableWithAmountAdapter withCardViewListener(CardViewListener cardViewListener) {
        this.cardViewListener = cardViewListener;
        return this;
    }

    /**
     * An empty or null column name turns off the amount line on item cards.
     */
    public void setAmountColumn(String amountColumn) {
        this.amountColumn = amountColumn;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        BillDetailPreviewTipCell view = new BillDetailPreviewTipCell(parent.getContext());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(view);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType never returns the footer or other types, so these factories are not
        // called here.
        return null;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        BillDetailPreviewCell view = new BillDetailPreviewCell(parent.getContext());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(view);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateOtherViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        int type = getItemViewType(position);
        if (type == VIEW_TYPE_HEAD) {
            BillDetailPreviewTipCell cell = (BillDetailPreviewTipCell) holder.itemView;
            cell.headerTextView.setText("#卡片信息提示#");

            CharSequence[] values = BillFormatHelper.createBillDetailTipContentValue(cardLayout, data);
            // The third layout row, when present, feeds the detail bubbles. With two or fewer
            // rows, null is passed instead.
            LinkedHashMap<String, Pair<CharSequence, CharSequence>> detailBubbles = BillFormatHelper.createBillDetailTipBubbles(cardLayout.size() > 2 ? cardLayout.get(2) : null, data);
            cell.previewCell.setValue(values[0], values[1], detailBubbles, "#合计列#", true);
        } else if (type == VIEW_TYPE_ITEM) {
            BillDetailPreviewCell cell = (BillDetailPreviewCell) holder.itemView;
            // Maps the adapter position to a row index so the tip row is skipped.
            int i = convertItemPositionToDataIndex(position);

            CharSequence[] values = BillFormatHelper.createBillDetailContentValue(cardLayout, data, i);
            LinkedHashMap<String, Pair<CharSequence, CharSequence>> detailBubbles = BillFormatHelper.createBillDetailBubbles(cardLayout.size() > 2 ? cardLayout.get(2) : null, data, i);
            SpannableStringBuilder notesBuilder = null;
            // Example: for an amount column titled Total with value 12.50, the notes read
            // Total:12.50. The value is formatted by its field type.
            if (!TextUtils.isEmpty(amountColumn)) {
                String notes = data.getCellFormatValue(i, amountColumn);
                String caption = data.getColumnCaption(amountColumn);

                notesBuilder = new SpannableStringBuilder();
                notesBuilder.append(caption);
                notesBuilder.append(":");
                notesBuilder.append(notes);
            }

            cell.setValue(values[0], values[1], detailBubbles, notesBuilder, false);
            // The listener receives the adapter position, which counts the tip row when it is
            // shown. Callers must convert it with convertItemPositionToDataIndex.
            RxViewAction.clickNoDouble(cell).subscribe(new Action1() {
                @Override
                public void call(Object o) {
                    if (cardViewListener != null) {
                        cardViewListener.onCardViewClicked(position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        int count = getDataCount();
        // The tip row is added only when there is at least one data row and the preference is on.
        // For example, 5 rows with the tip gives 6, and 0 rows always gives 0.
        return count + ((count > 0 && showPreviewTip) ? 1 : 0);
    }

    public int getDataCount() {
        return data != null ? data.getRowCount() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            return VIEW_TYPE_HEAD;
        } else {
            return VIEW_TYPE_ITEM;
        }
    }

    /**
     * Ignores the format string so the layout built in bindData is kept.
     */
    @Override
    public BillTableWithAmountAdapter withCardFormat(String mCardFormat) {
        return this;
    }

    /**
     * 是否为标题视图
     */
    public boolean isHeaderPosition(int position) {
        // True only for position 0 when the tip row is counted.
        return showPreviewTip && (position == 0) && (getItemCount() > this.getDataCount());
    }

    /**
     * 转化为实际的数据位置
     */
    public int convertItemPositionToDataIndex(int position) {
        // Subtracts the number of extra rows. With 5 rows and the tip shown, position 1 maps to
        // row 0; with the tip off, position 0 maps to row 0.
        return position - (getItemCount() - this.getDataCount());
    }

    /**
     * View holders that look up the title, subtitle, divider and notes views by id. ViewHolder
     * also has a notes caption view.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        View view;
        View container;
        TextView titleView;
        TextView subtitleView;

        View bottomDivider;
        View bottomContainer;
        TextView notesView;

        public HeaderViewHolder(View itemView) {
            super(itemView);

            this.view = itemView;

            this.container = itemView.findViewById(R.id.container);

            this.titleView = itemView.findViewById(R.id.title);
            this.subtitleView = itemView.findViewById(R.id.subtitle);

            this.bottomDivider = itemView.findViewById(R.id.bottom_divider);

            this.bottomContainer = itemView.findViewById(R.id.bottom_container);
            this.notesView = itemView.findViewById(R.id.notes);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        View view;
        View container;
        TextView titleView;
        TextView subtitleView;

        View bottomDivider;
        View bottomContainer;
        TextView notesCaptionView;
        TextView notesView;

        public ViewHolder(View itemView) {
            super(itemView);

            this.view = itemView;

            this.container = itemView.findViewById(R.id.container);

            this.titleView = itemView.findViewById(R.id.title);
            this.subtitleView = itemView.findViewById(R.id.subtitle);

            this.bottomDivider = itemView.findViewById(R.id.bottom_divider);

            this.bottomContainer = itemView.findViewById(R.id.bottom_container);
            this.notesCaptionView = itemView.findViewById(R.id.notes_caption);
            this.notesView = itemView.findViewById(R.id.notes);
        }
    }
}
