/*
 * Adapts one row of a DataTable into a caption and value list, with one list item per column in
 * the order RCPUtils.FormatOrderColumns returns. Each caption comes from the column's TITLE
 * extended property, and each value from RCPUtils.FormatCellValue. bindData must be called before
 * the list asks for views, because getView reads the bound table directly.
 */
package com.welritor.erp.library.ui.bill;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welritor.erp.library.R;
import com.welritor.erp.library.utils.RCPUtils;
import com.welritor.rcp.DataTable;

import java.util.ArrayList;

public class BillDetailHeadAdapter extends BaseAdapter {

    private DataTable dataTable;
    private Context context;
    private int rowIndex = 0;
    /**
     * Table column indexes in display order; list position p shows column columnIndexes[p].
     */
    private ArrayList<Integer> columnIndexes;

    public BillDetailHeadAdapter(Context context) {
        super();
        this.context = context;
    }

    public void bindData(DataTable table, int rowIndex) {
        this.dataTable = table;
        this.rowIndex = rowIndex;
        this.columnIndexes = RCPUtils.FormatOrderColumns(this.dataTable, false);
    }

    public DataTable getBindData() {
        return dataTable;
    }

    /**
     * Despite its parameter name, this takes a list position and returns the table column shown
     * there, or -1 when nothing is bound.
     */
    public int getColumnIndex(int rowIndex) {
        if (null != this.columnIndexes && this.columnIndexes.size() >= rowIndex) {
            return this.columnIndexes.get(rowIndex);
        }
        return -1;
    }

    @Override
    public int getCount() {
        // A negative row index, as in bindData(table, -1), empties the list; otherwise, with
        // columns [4, 1, 7] the count is 3, and positions 0 to 2 show columns 4, 1 and 7 of the
        // bound row.
        if (this.rowIndex < 0) {
            return 0;
        }
        return this.columnIndexes != null ? this.columnIndexes.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the table column index shown at that position.
        return this.columnIndexes == null ? -1L : this.columnIndexes.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reused rows keep their ViewHolder in the view tag, so the two findViewById lookups run
        // only once per inflated row.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.list_item_billtemplatedetail_listtab, parent, false);
        }
        CaptionItemFactory.ViewHolder viewHolder = CaptionItemFactory.findOrCreateCache(convertView);
        String key = this.dataTable.columnExtendedProperties.get(getColumnIndex(position)).get("TITLE");
        String value = RCPUtils.FormatCellValue(this.dataTable, this.rowIndex, getColumnIndex(position));
        CaptionItemFactory.setupItem(viewHolder, key, value);
        return convertView;
    }

    public static class CaptionItemFactory {
        public static ViewHolder findOrCreateCache(View view) {
            ViewHolder cache = (ViewHolder) view.getTag();
            if (cache == null) {
                cache = new ViewHolder();
                cache.captionView = view.findViewById(R.id.listitem_billtemplatedetail_listtab_caption);
                cache.valueView = view.findViewById(R.id.listitem_billtemplatedetail_listtab_value);
                view.setTag(cache);
            }
            return cache;
        }

        public static void setupItem(ViewHolder cache, String title, String caption) {
            cache.captionView.setText(title);
            cache.valueView.setText(caption);
        }

        public static class ViewHolder {
            public TextView captionView;
            public TextView valueView;
        }
    }
}
