/*
 * Shows a single row of a DataTable as a plain list of caption and value pairs, one position per
 * column, in the order given by RCPUtils.FormatOrderColumns. bindData stores the table and row
 * index, rebuilds the column list, refreshes the list and then tells the change listener. The
 * section methods return -1 or null and bindSectionHeader does nothing, so no section headers are
 * produced.
 */
package com.welritor.erp.library.ui.phone;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.erp.library.R;
import com.welritor.erp.library.ui.base.AmazingAdapter;
import com.welritor.erp.library.utils.RCPUtils;
import com.welritor.rcp.DataTable;

import java.util.ArrayList;

public class BillFormListAdapter extends AmazingAdapter {

    private Context context;
    private AmazingAdapter.OnAdapterDataChangedListener dataChangedListener;

    public void setOnAdapterDataChangedListener(AmazingAdapter.OnAdapterDataChangedListener onAdapterDataChangedListener) {
        this.dataChangedListener = onAdapterDataChangedListener;

    }

    private DataTable dataSet;
    /**
     * The single row whose values are shown; list positions walk its columns.
     */
    private int rowIndex;

    ArrayList<Integer> columnIndexes;

    public BillFormListAdapter(Context context) {
        this.context = context;
    }

    public void bindData(DataTable dataTable, int rowIndex) {
        this.dataSet = dataTable;
        this.rowIndex = rowIndex;
        // Recomputed on every bind, so the list follows whatever column order the new table gives.
        columnIndexes = RCPUtils.FormatOrderColumns(this.dataSet, false);
        notifyDataSetChanged();
        if (this.dataChangedListener != null) {
            this.dataChangedListener.setOnAdapterDataChangeListener();
        }

    }

    public DataTable getBindData() {
        return dataSet;
    }

    public int getColumnIndex(int position) {
        // Returns -1 while nothing is bound; otherwise it maps a position to a DataTable column
        // index.
        return (columnIndexes != null && columnIndexes.size() >= position) ? columnIndexes.get(position) : -1;
    }

    @Override
    public int getCount() {
        return (columnIndexes == null) ? 0 : columnIndexes.size();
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
    public int getPositionForSection(int section) {
        // There are no sections here, so every section query gives -1 or null.
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        return -1;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public String getSection(int position) {
        return null;
    }

    @Override
    protected void bindSectionHeader(View view, int position, boolean displaySectionHeader) {

    }

    @Override
    public View getAmazingView(int position, View convertView, ViewGroup parent) {
        ItemView itemview;
        if (convertView == null) {
            itemview = new ItemView(context);
        } else {
            itemview = (ItemView) convertView;
        }
        // The caption is the column's TITLE property and the value is the formatted cell of the
        // bound row in that column.
        itemview.setupItem(dataSet.columnExtendedProperties.get(this.getColumnIndex(position)).get("TITLE"), RCPUtils.FormatCellValue(dataSet, this.rowIndex, this.getColumnIndex(position)));
        return itemview;
    }

    @Override
    public void configurePinnedHeader(View header, int position, int alpha) {

    }

    @Override
    protected void onNextPageRequested(int page) {

    }

    @Override
    public void itemSelected(int position) {

    }

    /**
     * Uses the same layout as the grouped adapter but never touches its header views, so their
     * visibility is whatever the layout declares.
     */
    public static class ItemView extends LinearLayout {
        private TextView captionView;
        private TextView valueView;

        public ItemView(Context context) {
            super(context);
            LayoutInflater.from(getContext()).inflate(R.layout.list_item_billtemplatedetail_listtab, this);
            captionView = findViewById(R.id.listitem_billtemplatedetail_listtab_caption);
            valueView = findViewById(R.id.listitem_billtemplatedetail_listtab_value);
        }

        public void setupItem(String caption, String value) {
            captionView.setText(caption);
            valueView.setText(value);
        }

    }
}
