/*
 * Lists every row of a DataTable with a title line and a remark line. bindData picks up to four
 * display columns from RCPUtils.FormatShowColumns: the first two go into the title group and the
 * next two into the remark group. getView joins the cell values of each group for the row at that
 * position. Until bindData runs, getCount is 0.
 */
package com.welritor.erp.library.ui.phone;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welritor.erp.library.R;
import com.welritor.erp.library.utils.RCPDataTableCellUtils;
import com.welritor.erp.library.utils.RCPUtils;
import com.welritor.rcp.DataTable;
import com.welritor.rcp.util.StringUtils2;

import java.util.ArrayList;
import java.util.List;

public class BillFormEditDetailAdapter extends BaseAdapter {
    private Context context;
    private DataTable dataSet;
    /**
     * Holds at most two arrays of column names: index 0 for the title group, index 1 for the
     * remark group.
     */
    private List<String[]> columnGroups;
    private ArrayList<Integer> columnIndexes;

    public BillFormEditDetailAdapter(Context context) {
        this.context = context;
    }

    public void bindData(DataTable dataTable) {
        this.dataSet = dataTable;

        // the first two shown columns fill the title, the next two the remark
        columnIndexes = RCPUtils.FormatShowColumns(this.dataSet);
        // A null column list is treated as having no columns, which leaves both groups empty.
        int fCount = (columnIndexes == null) ? 0 : columnIndexes.size();
        String titleCols = "", remarkCols = "";
        // Example: shown columns A, B, C, D, E give titleCols "A,B" and remarkCols "C,D", and E is
        // ignored. A single column A gives titleCols "A" and an empty remark.
        for (int i = 0; i < fCount; i++) {
            if (i == 0) {
                titleCols += this.dataSet.getColumnName(columnIndexes.get(i));
            } else if (i == 1) {
                titleCols += "," + this.dataSet.getColumnName(columnIndexes.get(i));
            } else if (i == 2) {
                remarkCols += this.dataSet.getColumnName(columnIndexes.get(i));
            } else if (i == 3) {
                remarkCols += "," + this.dataSet.getColumnName(columnIndexes.get(i));
            } else {
                break;
            }
        }

        columnGroups = new ArrayList<>();
        // The remark group is added only if a title group exists, so when columnGroups has one
        // entry it is always the title group.
        if (!StringUtils2.isEmpty(titleCols)) {
            columnGroups.add(titleCols.split(","));
            if (!StringUtils2.isEmpty(remarkCols)) {
                columnGroups.add(remarkCols.split(","));
            }
        }
        notifyDataSetChanged();

    }

    public DataTable getBindData() {
        return dataSet;
    }

    @Override
    public int getCount() {
        // Each table row is one list item.
        return (dataSet == null) ? 0 : dataSet.getRows().getCount();
    }

    @Override
    public Object getItem(int position) {
        // No item object is returned; callers read rows through getBindData.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_title_remark, parent, false);
        }
        // The holder is cached on the recycled view, so findViewById runs only once per inflated
        // view.
        TitleSubItemFactory.ViewHolder holder = TitleSubItemFactory.findOrCreateCache(convertView);
        StringBuilder titleBuilder = new StringBuilder();
        StringBuilder remarkBuilder = new StringBuilder();
        // Each cell value is followed by a tab, so a non-empty title or remark ends with a
        // trailing tab.
        for (int i = 0, size = columnGroups.size(); i < size; i++) {
            if (i == 0) {
                for (String colName : columnGroups.get(0)) {
                    titleBuilder.append(RCPDataTableCellUtils.get(dataSet, position, colName, false) + "\t");
                }
            } else if (i == 1) {
                for (String colName : columnGroups.get(1)) {
                    remarkBuilder.append(RCPDataTableCellUtils.get(dataSet, position, colName, false) + "\t");
                }
            }
        }

        holder.titleView.setText(titleBuilder.toString());
        // When there is no remark group, the remark view is set to an empty string, which clears
        // any text left from a recycled row.
        holder.remarkView.setText(remarkBuilder.toString());

        return convertView;
    }

    public static class TitleSubItemFactory {
        public static ViewHolder findOrCreateCache(View convertView) {
            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new ViewHolder();
                holder.titleView = convertView.findViewById(R.id.listitem_title);
                holder.remarkView = convertView.findViewById(R.id.listitem_remark);
                convertView.setTag(holder);
            }
            return holder;
        }

        public static class ViewHolder {
            public TextView titleView;
            public TextView remarkView;
        }
    }
}
