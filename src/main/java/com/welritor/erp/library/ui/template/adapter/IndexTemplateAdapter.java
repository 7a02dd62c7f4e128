/*
 * RecyclerView adapter that lists RCPDataTable rows laid out by an IndexItemBlock. It adds either
 * a trailing "more" row or a single empty-state row. Loading state is read from an
 * OnStreamLoaderListener; with no listener it reports not loading and no more results. bindData
 * replaces the table and builds the layout block, and appendData adds rows to the table already
 * bound. Tapping the more row calls AdapterDelegate.loadMore, and the list refreshes when that
 * returns true.
 */
package com.welritor.erp.library.ui.template.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.welritor.android.network.core.RCPDataTable;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.cells.TextInfoCell;
import com.welritor.erp.library.helper.RCPDataTableCellUtils;
import com.welritor.erp.library.loader.OnStreamLoaderListener;
import com.welritor.erp.library.ui.cells.IndexTemplateCell;
import com.welritor.erp.library.ui.components.DataSelectMoreCell;
import com.welritor.erp.library.ui.template.IndexItemBlock;
import com.welritor.erp.library.ui.utils.CardItemUtils;

import java.util.LinkedHashMap;

public class IndexTemplateAdapter extends RecyclerView.Adapter {

    private AdapterDelegate adapterDelegate;
    private Context context;

    /**
     * The table being shown; appendData adds rows to this same object.
     */
    private RCPDataTable dataTable;
    private OnStreamLoaderListener streamLoaderListener;
    /**
     * Built from the first non-null table and kept across later bindData calls until a null table
     * resets it.
     */
    protected IndexItemBlock indexItemBlock;

    /**
     * Color passed to formatCheckNull for cells that have no value.
     */
    protected static final int nullColor = 0xFFF5F5F5;

    public void setAdapterDelegate(AdapterDelegate adapterDelegate) {
        this.adapterDelegate = adapterDelegate;
    }

    public IndexTemplateAdapter(Context context, OnStreamLoaderListener streamLoaderListener) {
        this.context = context;
        this.streamLoaderListener = streamLoaderListener;
    }

    /**
     * View type 0 is a data row, 1 the "more" row and 2 the empty-state row. With 0 rows, position
     * 0 gives 2. With 10 rows, position 10 gives 1.
     */
    @Override
    public int getItemViewType(int position) {
        int count = getDataCount();
        if (count <= 0 && position == 0) {
            return 2;
        }
        if (position >= count) {
            return 1;
        }
        return 0;
    }

    public boolean isEmpty() {
        int count = getDataCount();
        return count <= 0;
    }

    /**
     * The layout block is built only when none exists yet, so a new table with different columns
     * is still laid out with the old block.
     */
    public void bindData(RCPDataTable dataTable) {
        this.dataTable = dataTable;
        updateIndexItemBlock(this.dataTable);
        notifyDataSetChanged();
    }

    /**
     * Does nothing until a table has been bound, or when the incoming table is null; the added
     * rows use the existing layout block.
     */
    public void appendData(RCPDataTable dataTable) {
        if ((this.dataTable != null) && (dataTable != null)) {
            this.dataTable.addAllRows(dataTable);
            notifyDataSetChanged();
        }
    }

    protected RCPDataTable getData() {
        return dataTable;
    }

    private void updateIndexItemBlock(RCPDataTable dataTable) {
        if (dataTable != null) {
            if (indexItemBlock == null) {
                indexItemBlock = IndexItemBlock.create(dataTable);
            }
        } else {
            indexItemBlock = null;
        }
    }

    public RCPDataTable getBindData() {
        return dataTable;
    }

    public int getDataCount() {
        return dataTable == null ? 0 : dataTable.GetDataRows().size();
    }

    /**
     * Returns null for any view type other than 0, 1 or 2.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return onCreateDataViewHolder(parent);
        } else if (viewType == 1) {
            DataSelectMoreCell vcell = new DataSelectMoreCell(parent.getContext());
            vcell.setLayoutParams(LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new Holder(vcell);
        } else if (viewType == 2) {
            TextInfoCell cell = new TextInfoCell(parent.getContext());
            cell.setLayoutParams(LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new Holder(cell);

        }
        return null;
    }

    protected Holder onCreateDataViewHolder(ViewGroup parent) {
        IndexTemplateCell cell = new IndexTemplateCell(parent.getContext());
        cell.setLayoutParams(LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(cell);
    }

    /**
     * Title values are joined with a bar separator. Each subtitle is written as "COLUMN:value".
     * The position is used directly as the table row. indexItemBlock is never null here, because
     * rows exist only after bindData has built it.
     */
    protected void onBindDataViewHolder(RecyclerView.ViewHolder holder, final int position) {
        IndexTemplateCell cell = (IndexTemplateCell) holder.itemView;

        SpannableStringBuilder title = new SpannableStringBuilder();
        int appendedCount = 0;
        for (String titleKey : indexItemBlock.titleItems) {
            if (appendedCount > 0) {
                title.append(CardItemUtils.makeSplitWithHBar());
            }
            title.append(CardItemUtils.formatCheckNull(RCPDataTableCellUtils.cellFormatValue(dataTable, position, titleKey), nullColor));
            appendedCount++;
        }

        SpannableStringBuilder subTitle = new SpannableStringBuilder();
        appendedCount = 0;
        for (String subTitleKey : indexItemBlock.subTitleItems) {
            if (appendedCount > 0) {
                subTitle.append(CardItemUtils.makeSplitWithHBar());
            }
            subTitle.append(String.format("%s:", subTitleKey));
            subTitle.append(CardItemUtils.formatCheckNull(RCPDataTableCellUtils.cellFormatValue(dataTable, position, subTitleKey), nullColor));
            appendedCount++;
        }

        LinkedHashMap<String, String> bubbleItems = indexItemBlock.createBubbleValues(dataTable, position);

        String indexKey = null;
        CharSequence indexValue = null;

        // The index value is shown only when the layout named an index-key column; otherwise both
        // values stay null.
        if (!TextUtils.isEmpty(indexItemBlock.indexKey)) {
            indexKey = indexItemBlock.indexKey;
            indexValue = CardItemUtils.formatCheckNull(RCPDataTableCellUtils.cellFormatValue(dataTable, position, indexItemBlock.indexKey), nullColor);
        }
        cell.setTextAndValue(title, subTitle, bubbleItems, indexKey, indexValue, true);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        int type = getItemViewType(position);
        if (type == 0) {
            onBindDataViewHolder(holder, position);
        } else if (type == 1) {
            DataSelectMoreCell cell = (DataSelectMoreCell) holder.itemView;
            cell.setValue(isStreamLoading());
            // The listener is set only while more results exist and is cleared otherwise, because
            // the holder may be reused after a listener was set earlier.
            if (streamHasMoreResults()) {
                cell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Ignores taps while a load is already running, so one page is not
                        // requested twice.
                        if (isStreamLoading()) {
                            return;
                        }
                        if ((adapterDelegate != null) && adapterDelegate.loadMore()) {
                            notifyDataSetChanged();
                        }
                    }
                });
            } else {
                cell.setOnClickListener(null);
            }
        } else if (type == 2) {
            TextInfoCell cell = (TextInfoCell) holder.itemView;
            // Shows the empty-state message.
            cell.setText("暂无数据");
        }
    }

    /**
     * Returns 1 when there are no rows, which is the empty-state row. Otherwise it returns the row
     * count plus one "more" row while loading or while more results exist. For example, 20 rows
     * with more results gives 21.
     */
    @Override
    public int getItemCount() {
        int count = 1;
        int dataCount = getDataCount();
        if (dataCount > 0) {
            count = dataCount + ((isStreamLoading() || streamHasMoreResults()) ? 1 : 0);
        }
        return count;
    }

    /**
     * Callbacks to the host; a true result from loadMore makes the adapter refresh the list.
     */
    public static interface AdapterDelegate {

        void onItemSelected(int position);

        boolean loadMore();
    }

    /**
     * This and the following stream helpers forward to the listener and fall back to false or null
     * when none was given.
     */
    protected boolean streamHasMoreResults() {
        if (streamLoaderListener != null) {
            return streamLoaderListener.streamHasMoreResults();
        }
        return false;
    }

    public boolean isStreamLoading() {
        if (streamLoaderListener != null) {
            return streamLoaderListener.isStreamLoading();
        }
        return false;
    }

    public boolean streamHasError() {
        if (streamLoaderListener != null) {
            return streamLoaderListener.streamHasError();
        }
        return false;
    }

    public String streamError() {
        if (streamLoaderListener != null) {
            return streamLoaderListener.streamError();
        }
        return null;
    }

    public boolean streamFirstLoad() {
        if (streamLoaderListener != null) {
            return streamLoaderListener.streamFirstLoad();
        }
        return false;
    }

    protected static class Holder extends RecyclerView.ViewHolder {
        public Holder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Maps an adapter position to a table row; here the two are the same, as onBindDataViewHolder
     * also assumes.
     */
    public int getDataRowIndex(int position) {
        return position;
    }
}
