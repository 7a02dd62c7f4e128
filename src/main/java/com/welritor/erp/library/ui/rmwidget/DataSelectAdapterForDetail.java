/*
 * Lists the visible columns of a single DataTable row as caption and value pairs. bindData sets
 * the table, the row index and a selected flag, rebuilds the list of visible columns and refreshes
 * the list. getView turns a list position into a column index and shows that column's name with
 * the row's formatted cell. Until bindData runs, visibleColumns is empty, so the list shows
 * nothing.
 */
package com.welritor.erp.library.ui.rmwidget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welritor.erp.library.R;
import com.welritor.erp.library.utils.RCPDataTableCellUtils;
import com.welritor.rcp.DataTable;

import java.util.ArrayList;
import java.util.List;

public class DataSelectAdapterForDetail extends BaseAdapter {

    private Context context;

    private DataTable data;
    /**
     * Every list item reads this same row of data.
     */
    private int parentIndex;
    /**
     * Maps list positions to column indices in data.
     */
    private List<Integer> visibleColumns = new ArrayList<Integer>();
    /**
     * Only isSelected returns this value, and rendering never reads it.
     */
    private boolean selected = false;

    public DataSelectAdapterForDetail(Context context) {
        this.context = context;
    }

    public void bindData(DataTable data, int parentIndex, boolean selected) {
        this.data = data;
        this.parentIndex = parentIndex;
        this.selected = selected;
        buildVisibleColumns(this.data);
        notifyDataSetChanged();
    }

    public int getParentIndex() {
        return parentIndex;
    }

    public boolean isSelected() {
        return this.selected;
    }

    private void buildVisibleColumns(DataTable data) {
        visibleColumns.clear();
        int count = data.columnNames.size();
        for (int i = 0; i < count; i++) {
            String hide = data.getColumnExtendedProperty(i, "HIDDEN");
            // A column stays visible only when its HIDDEN property is empty or "0", and any other
            // value hides it.
            if (TextUtils.isEmpty(hide) || TextUtils.equals(hide, "0")) {
                visibleColumns.add(i);
            }
        }
    }

    public DataTable getBindData() {
        return data;
    }

    @Override
    public int getCount() {
        return visibleColumns == null ? 0 : visibleColumns.size();
    }

    public int getColumnIndex(int position) {
        return visibleColumns.get(position);
    }

    @Override
    public Object getItem(int position) {
        // No item object is provided, so callers use getColumnIndex and getBindData instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes ListView ask isEnabled for each item, and BaseAdapter's default
        // for that is true.
        return false;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_data_select_detail, viewGroup, false);
        }
        int columnIndex = getColumnIndex(position);
        ItemFactory.ViewHolder viewHolder = ItemFactory.obtainViewHolder(convertView);
        String columnName = data.getColumnName(columnIndex);
        // The cell is formatted by column name, not by index, for the bound row.
        String valueText = RCPDataTableCellUtils.cellFormatValue(data, parentIndex, columnName);
        viewHolder.captionView.setText(columnName);
        viewHolder.valueView.setText(valueText);
        return convertView;
    }

    private static class ItemFactory {
        public static class ViewHolder {
            public TextView captionView;
            public TextView valueView;
        }

        public static ViewHolder obtainViewHolder(View convertView) {
            ViewHolder vh = (ViewHolder) convertView.getTag();
            if (vh == null) {
                vh = new ViewHolder();
                vh.captionView = (TextView) convertView.findViewById(android.R.id.text1);
                vh.valueView = (TextView) convertView.findViewById(android.R.id.text2);
                convertView.setTag(vh);
            }
            return vh;
        }

    }

}
