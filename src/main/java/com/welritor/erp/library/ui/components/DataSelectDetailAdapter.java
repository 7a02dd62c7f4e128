/*
 * Shows one row of an RCPDataTable as a vertical list with one caption/value cell per visible
 * column. bindData must run before items are shown: it stores the table, row index and selected
 * flag, then rebuilds visibleColumns. visibleColumns maps each adapter position to a table column
 * index. Captions are column names with trailing '#' removed, and values come from
 * RCPDataTableCellUtils formatting. An optional delegate can rework each cell after the default
 * text is set.
 */
package com.welritor.erp.library.ui.components;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.welritor.android.network.core.RCPDataTable;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.erp.library.helper.RCPDataTableCellUtils;
import com.welritor.erp.library.ui.cells.CaptionValueHorCell;

import java.util.ArrayList;
import java.util.List;

public class DataSelectDetailAdapter extends RecyclerView.Adapter {

    private RCPDataTable dataTable;
    private int parentIndex;
    /**
     * Only stored by bindData and returned by isSelected; binding does not use it.
     */
    private boolean selected = false;

    private Context context;
    private DataSelectDetailCustomDelegate customDelegate;
    private List<Integer> visibleColumns = new ArrayList<>();

    public DataSelectDetailAdapter(Context context) {
        this.context = context;
    }

    public void setCustomDelegate(DataSelectDetailCustomDelegate delegate) {
        this.customDelegate = delegate;
    }

    /**
     * dTable must not be null, because loadVisibleColumns reads its column list straight away.
     */
    public void bindData(RCPDataTable dTable, int pIndex, boolean sel) {
        this.dataTable = dTable;
        this.parentIndex = pIndex;
        this.selected = sel;
        loadVisibleColumns(this.dataTable);
        this.notifyDataSetChanged();
    }

    public int getParentIndex() {
        return parentIndex;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * A column is listed when its HIDDEN property is empty or "0"; any other value hides it. For
     * example, with four columns where column 1 has HIDDEN = "1", the list becomes [0, 2, 3].
     */
    private void loadVisibleColumns(RCPDataTable dataTable) {
        visibleColumns.clear();
        int colCount = dataTable.ColumnNames.size();
        for (int i = 0; i < colCount; i++) {
            String hidden = dataTable.GetColExtendedPropertity(i, "HIDDEN");
            if (TextUtils.isEmpty(hidden) || TextUtils.equals(hidden, "0")) {
                visibleColumns.add(i);
            }
        }
    }

    public RCPDataTable getBindData() {
        return dataTable;
    }

    /**
     * Converts an adapter position into the real table column index. With the list [0, 2, 3],
     * position 1 gives column 2.
     */
    public int getColumnIndex(int position) {
        return visibleColumns.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CaptionValueHorCell cell = new CaptionValueHorCell(parent.getContext());
        cell.setLayoutParams(LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
        cell.setCaptionTextSize(16);
        cell.setValueTextSize(16);
        cell.setMultilineValue(true);
        return new DataSelectAdapter.Holder(cell);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.itemView instanceof CaptionValueHorCell) {
            CaptionValueHorCell view = (CaptionValueHorCell) holder.itemView;
            int colIndex = getColumnIndex(position);
            String columnName = dataTable.GetColumnName(colIndex);
            String value = RCPDataTableCellUtils.cellFormatValue(dataTable, parentIndex, columnName);
            view.setTextAndValue(formatCaption(columnName), value, true);
            if (customDelegate != null) {
                // Runs after the default caption and value are set, so the delegate's changes take
                // precedence.
                customDelegate.onCustomCell(view, dataTable, parentIndex, colIndex);
            }
        }
    }

    @Override
    public int getItemCount() {
        return visibleColumns == null ? 0 : visibleColumns.size();
    }

    private String formatCaption(String caption) {
        if (TextUtils.isEmpty(caption)) {
            return "";
        }
        return stripHashSuffix(caption);
    }

    /**
     * Removes one '#' per recursive call until none remain: "QTY##" becomes "QTY#", then "QTY".
     */
    private String stripHashSuffix(String caption) {
        if (TextUtils.isEmpty(caption)) {
            return caption;
        }
        if (caption.endsWith("#")) {
            String f = caption.substring(0, caption.length() - 1);
            return stripHashSuffix(f);
        } else {
            return caption;
        }
    }

    @Override
    public long getItemId(int i) {
        // Returns the position itself, so an id is tied to its position and not to a column.
        return i;
    }

}
