/*
 * Shows the rows of a bound DataTable in a list, each row drawn as an ItemView with up to four
 * text cells. bindData stores the table, picks the columns to show through
 * RCPUtils.FormatShowColumns and refreshes the list before telling the optional change listener.
 * getCount and getAmazingView then read that shared table and column list. The paging, section and
 * pinned-header hooks of AmazingAdapter are left empty or return null or -1, so the list has no
 * sections.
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
import com.welritor.erp.library.utils.ConvertUtil;
import com.welritor.erp.library.utils.RCPUtils;
import com.welritor.rcp.DataRow;
import com.welritor.rcp.DataTable;

import java.util.ArrayList;

public class BillFormTableAdapter extends AmazingAdapter {
    private DataTable boundData;
    private Context context;
    private OnAdapterDataChangedListener dataChangedListener;
    /**
     * Indexes of the columns to show, in display order; only the first four are used, and it stays
     * null until bindData runs.
     */
    ArrayList<Integer> columnIndexes;

    public void setOnAdapterDataChangedListener(OnAdapterDataChangedListener value) {
        dataChangedListener = value;
    }

    public BillFormTableAdapter(Context context) {
        this.context = context;
    }

    /**
     * Columns are recomputed before notifyDataSetChanged so that views redrawn for the new table
     * never read the old column list; the listener is told last, after the list has been asked to
     * refresh.
     */
    public void bindData(DataTable boundData) {
        this.boundData = boundData;
        this.columnIndexes = RCPUtils.FormatShowColumns(this.boundData);
        this.notifyDataSetChanged();
        if (dataChangedListener != null) {
            dataChangedListener.setOnAdapterDataChangeListener();
        }
    }

    public DataTable getBindData() {
        return this.boundData;
    }

    @Override
    protected void onNextPageRequested(int page) {
    }

    @Override
    protected void bindSectionHeader(View view, int position,
                                     boolean displaySectionHeader) {
    }

    @Override
    public void configurePinnedHeader(View header, int position, int alpha) {
    }

    @Override
    public int getCount() {
        // Zero rows while nothing is bound, so the list can be shown before bindData without
        // reaching the null column list.
        return boundData == null ? 0 : boundData.getDataRows().size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, since getItem returns no object.
        return position;
    }

    @Override
    public View getAmazingView(int position, View convertView, ViewGroup parent) {
        ItemView view;
        // A recycled view is reused as is; it is cast to ItemView, the only view type this adapter
        // creates.
        if (convertView == null) {
            view = new ItemView(context);
        } else {
            view = (ItemView) convertView;
        }
        DataRow row = boundData.getRow(position);
        // Column slot k fills one corner in the order top-left, top-right, bottom-left,
        // bottom-right, and any slot past the end of columnIndexes gets an empty string; for
        // example columnIndexes [5, 2] shows column 5 top-left, column 2 top-right and leaves both
        // bottom cells blank.
        view.setupItem(ConvertUtil.toString((columnIndexes.size() < 1) ? "" : row.getValue(boundData, columnIndexes.get(0))),
                ConvertUtil.toString((columnIndexes.size() < 2) ? "" : row.getValue(boundData, columnIndexes.get(1))),
                ConvertUtil.toString((columnIndexes.size() < 3) ? "" : row.getValue(boundData, columnIndexes.get(2))),
                ConvertUtil.toString((columnIndexes.size() < 4) ? "" : row.getValue(boundData, columnIndexes.get(3))));
        return view;
    }

    @Override
    public void itemSelected(int position) {

    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getPositionForSection(int section) {
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        return -1;
    }

    @Override
    public String getSection(int position) {
        return null;
    }

    static class ItemView extends LinearLayout {
        TextView topLeftText, topRightText, bottomLeftText, bottomRightText;

        public ItemView(Context context) {
            super(context);
            // Inflating with this as root attaches the layout's children to the ItemView itself,
            // so the findViewById calls below find the four cells.
            LayoutInflater.from(getContext())
                    .inflate(R.layout.list_item_billtemplatedetail_tabletab,
                            this);
            topLeftText = findViewById(R.id.listitem_billtemplatedetail_tabletab_aa);
            topRightText = findViewById(R.id.listitem_billtemplatedetail_tabletab_ab);
            bottomLeftText = findViewById(R.id.listitem_billtemplatedetail_tabletab_ba);
            bottomRightText = findViewById(R.id.listitem_billtemplatedetail_tabletab_bb);
        }

        public void setupItem(String topLeft, String topRight, String bottomLeft, String bottomRight) {
            topLeftText.setText(topLeft);
            topRightText.setText(topRight);
            bottomLeftText.setText(bottomLeft);
            bottomRightText.setText(bottomRight);
        }
    }
}
