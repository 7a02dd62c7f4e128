/*
 * Feeds a RecyclerView from an RCPDataTable, with one selectable card per data row and a trailing
 * load-more row. Selection is kept in a SparseBooleanArray keyed by adapter position, in either
 * multiple (toggle) or single (one entry) mode. Card text comes from the column lists of a
 * DataSelectItemBlock that bindData rebuilds. Paging state is read from the
 * OnStreamLoaderListener. Taps on a card's check, on its more button or on the footer go to the
 * DataSelectAdapterDelegate.
 */
package com.welritor.erp.library.ui.components;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;

import com.welritor.android.network.core.RCPDataTable;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.erp.library.helper.RCPDataTableCellUtils;
import com.welritor.erp.library.loader.OnStreamLoaderListener;
import com.welritor.erp.library.ui.utils.CardItemUtils;

import java.util.ArrayList;
import java.util.List;

public class DataSelectAdapter extends RecyclerView.Adapter {
    protected static final int nullColor = 0xfff5f5f5;
    protected DataSelectItemBlock dataSelectItemBlock;
    protected boolean isMultiple = true;
    private Context context;
    private RCPDataTable dataTable;
    private DataSelectAdapterDelegate delegate;
    private OnStreamLoaderListener streamLoader;
    /**
     * Keys are adapter positions; a missing key reads as false through isChecked.
     */
    private SparseBooleanArray selection = new SparseBooleanArray();
    private DataSelectCustomDelegate customDelegate;

    public DataSelectAdapter(Context context, OnStreamLoaderListener streamLoader) {
        this.context = context;
        this.streamLoader = streamLoader;
    }

    public void setCustomDelegate(DataSelectCustomDelegate customDelegate) {
        this.customDelegate = customDelegate;
    }

    public void setDataSelectAdapterDelegate(DataSelectAdapterDelegate delegate) {
        this.delegate = delegate;
    }

    public void setIsMultipleSelected(boolean isMultipleSelected) {
        this.isMultiple = isMultipleSelected;
    }

    @Override
    public int getItemViewType(int i) {
        // An index past the data rows can only be the footer, since getItemCount adds at most one
        // extra row.
        if (i < getDataCount()) {
            return 0;
        }
        return 1;
    }

    public boolean isEmpty() {
        return getDataCount() <= 0;
    }

    public void bindData(RCPDataTable dataTable) {
        this.dataTable = dataTable;
        updateItemBlock(this.dataTable);
        // Selection is reset to false for every row of the new table, so positions from an earlier
        // table never carry over.
        initSelected();
        notifyDataSetChanged();
    }

    public void appendData(RCPDataTable dataTable) {
        // Does nothing until a table is bound. Selection and the item block are left unchanged, so
        // appended rows read as unselected.
        if ((this.dataTable != null) && (dataTable != null)) {
            this.dataTable.addAllRows(dataTable);
            notifyDataSetChanged();
        }
    }

    protected RCPDataTable getData() {
        return this.dataTable;
    }

    public void initSelected() {
        selection.clear();
        int count = getDataCount();

        // append suits this loop because keys 0 to count-1 arrive in ascending order.
        for (int i = 0; i < count; i++) {
            selection.append(i, false);
        }
    }

    public void setSelected(int position) {
        // In multiple mode the position toggles. In single mode it becomes the only entry set to
        // true.
        if (isMultiple) {
            int index = selection.indexOfKey(position);
            if (index < 0) {
                selection.put(position, true);
            } else {
                selection.put(position, !selection.get(position));
            }
        } else {
            selection.clear();
            selection.put(position, true);
        }
        notifyDataSetChanged();
    }

    public void selected(int position, boolean checked) {
        if (isMultiple) {
            selection.put(position, checked);
        } else {
            // In single mode, unchecking clears every entry, so nothing stays selected.
            selection.clear();
            if (checked) {
                selection.put(position, checked);
            }
        }
        notifyDataSetChanged();
    }

    public boolean isSelected(int position) {
        return isChecked(position);
    }

    public List<Integer> getSelectedItem() {
        List<Integer> selectedItems = new ArrayList<Integer>();
        // Positions come out in ascending order; e.g. entries {0:false, 2:true, 5:true} return [2,
        // 5].
        int size = selection.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                if (selection.valueAt(i)) {
                    selectedItems.add(selection.keyAt(i));
                }
            }
        }
        return selectedItems;
    }

    private void updateItemBlock(RCPDataTable dataTable) {
        if (dataTable != null) {
            dataSelectItemBlock = DataSelectItemBlock.create(dataTable);
        } else {
            dataSelectItemBlock = null;
        }
    }

    public RCPDataTable getBindData() {
        return dataTable;
    }

    public int getDataCount() {
        return this.dataTable == null ? 0 : this.dataTable.GetDataRows().size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        if (type == 0) {
            return onCreateDataViewHolder(viewGroup);
        } else if (type == 1) {
            DataSelectMoreCell view = new DataSelectMoreCell(viewGroup.getContext());
            view.setLayoutParams(LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
            return new Holder(view);
        }
        // Only reached for view types other than the 0 and 1 that getItemViewType returns.
        return null;
    }

    protected Holder onCreateDataViewHolder(ViewGroup viewGroup) {
        DataSelectCell view = new DataSelectCell(viewGroup.getContext());
        view.setLayoutParams(LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
        return new Holder(view);
    }

    protected void onBindDataViewHolder(RecyclerView.ViewHolder holder, final int position) {
        DataSelectCell dataSelectCell = (DataSelectCell) holder.itemView;
        dataSelectCell.setMultiCheck(this.isMultiple);
        SpannableStringBuilder title = new SpannableStringBuilder();
        int count = 0;
        // dataSelectItemBlock is set here, because rows exist only after bindData built it from a
        // non-null table. Title values are joined by the bar separator, and each value passes
        // through formatCheckNull with nullColor.
        for (String titleItem : dataSelectItemBlock.titleItems) {
            if (count > 0) {
                title.append(CardItemUtils.makeSplitWithHBar());
            }
            String value = RCPDataTableCellUtils.cellFormatValue(dataTable, position, titleItem);
            title.append(CardItemUtils.formatCheckNull(value, nullColor));
            count++;
        }
        SpannableStringBuilder subTitle = new SpannableStringBuilder();
        count = 0;
        for (String subTitleItem : dataSelectItemBlock.subTitleItems) {
            if (count > 0) {
                subTitle.append(CardItemUtils.makeSplitWithHBar());
            }
            // Subtitle entries are labelled by column name; e.g. columns Qty and Unit give "Qty:"
            // and its value, a separator, then "Unit:" and its value.
            subTitle.append(String.format("%s:", subTitleItem));
            String value = RCPDataTableCellUtils.cellFormatValue(dataTable, position, subTitleItem);
            subTitle.append(CardItemUtils.formatCheckNull(value, nullColor));
            count++;
        }
        dataSelectCell.setTextAndValue(title, subTitle, dataSelectItemBlock.createBubbleValues(dataTable, position), isChecked(position), true);
        // A new delegate is attached on each bind and captures that bind's position, so a recycled
        // cell reports its current row.
        dataSelectCell.setDataSelectDelegate(new DataSelectCell.DataSelectMainDelegate() {
            @Override
            public void onCheckClick() {
                postItemSelectedChangedDelegate(position);
            }

            @Override
            public void onMoreClick() {
                if (delegate != null) {
                    delegate.onItemMoreClick(position);
                }
            }
        });
        // The custom delegate runs last, so it can override anything set on the cell above.
        if (customDelegate != null) {
            customDelegate.onCustomCell(dataSelectCell, dataTable, position);
        }

    }

    protected boolean isChecked(int position) {
        int index = selection.indexOfKey(position);
        if (index < 0) {
            return false;
        } else {
            return selection.get(position);
        }
    }

    protected void postItemSelectedChangedDelegate(int position) {
        // Selection changes first, so onItemSelected sees the new state; in multiple mode the
        // delegate is not told at all.
        setSelected(position);
        if (!isMultiple) {
            if (this.delegate != null) {
                this.delegate.onItemSelected(position);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        int viewType = getItemViewType(i);
        if (viewType == 0) {
            onBindDataViewHolder(viewHolder, i);
        } else if (viewType == 1) {
            DataSelectMoreCell cell = (DataSelectMoreCell) viewHolder.itemView;
            cell.setValue(isStreamLoading());
            // While loading, taps on the footer are ignored. When no more results remain, the
            // listener is removed so the footer cannot start a load.
            if (streamHasMoreResults()) {
                cell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isStreamLoading()) {
                            return;
                        }
                        // The list refreshes only when loadMore returns true, and loadMore is
                        // called only when both a loader and a delegate are present.
                        if ((streamLoader != null) && (delegate != null) && delegate.loadMore()) {
                            notifyDataSetChanged();
                        }
                    }
                });
            } else {
                cell.setOnClickListener(null);
            }
        }
    }

    @Override
    public int getItemCount() {
        int count = getDataCount();
        // The footer row is added only when data exists and the loader is busy or has more; e.g. 5
        // rows with more results gives 6, and 0 rows gives 0 whatever the loader says.
        return count > 0 ? count + (isStreamLoading() || streamHasMoreResults() ? 1 : 0) : count;
    }

    /**
     * Each stream query falls back to an idle, error-free state when no loader was given.
     */
    protected boolean streamHasMoreResults() {
        if (streamLoader != null) {
            return streamLoader.streamHasMoreResults();
        }
        return false;
    }

    public boolean isStreamLoading() {
        if (streamLoader != null) {
            return streamLoader.isStreamLoading();
        }
        return false;
    }

    public boolean streamHasError() {
        if (streamLoader != null) {
            return streamLoader.streamHasError();
        }
        return false;
    }

    public String streamError() {
        if (streamLoader != null) {
            return streamLoader.streamError();
        }
        return null;
    }

    public boolean streamFirstLoad() {
        if (streamLoader != null) {
            return streamLoader.streamFirstLoad();
        }
        return false;
    }

    /**
     * Adapter positions and data row indexes are the same here, since the footer comes after all
     * data rows.
     */
    public int getDataRowIndex(int i) {
        return i;
    }

    public int getPositionForDataRowIndex(int i) {
        return i;
    }

    protected static class Holder extends RecyclerView.ViewHolder {
        public Holder(View itemView) {
            super(itemView);
        }
    }

    public interface DataSelectAdapterDelegate {
        void onItemSelected(int position);

        void onItemMoreClick(int position);

        boolean loadMore();
    }
}
