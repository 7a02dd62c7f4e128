/*
 * Shows a single row of a DataTable as a list of caption and value pairs, one list position per
 * column, split into sections by tab. bindData stores the table and the row index and rebuilds the
 * sections. groupColumnsByTab puts the ordered columns into the tabs named in TABINFORMATION.
 * buildSections then flattens them into columnIndexes and gives the section names and counts to a
 * MySectionIndexer. AmazingAdapter uses the section methods to draw inline and pinned headers, and
 * the change listener is told after each bind.
 */
package com.welritor.erp.library.ui.phone;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.erp.library.R;
import com.welritor.erp.library.ui.base.AmazingAdapter;
import com.welritor.erp.library.ui.base.MySectionIndexer;
import com.welritor.erp.library.utils.RCPUtils;
import com.welritor.rcp.DataTable;

import java.util.ArrayList;
import java.util.List;

public class BillFormGroupAdapter extends AmazingAdapter {

    private Context context;
    private AmazingAdapter.OnAdapterDataChangedListener dataChangedListener;

    public void setOnAdapterDataChangedListener(AmazingAdapter.OnAdapterDataChangedListener onAdapterDataChangedListener) {
        this.dataChangedListener = onAdapterDataChangedListener;

    }

    private DataTable dataSet;
    /**
     * The single row whose values are shown; positions walk its columns, not the table's rows.
     */
    private int rowIndex;
    /**
     * Columns are stored in tab order, so each section covers a run of positions that matches the
     * count given to the indexer.
     */
    ArrayList<Integer> columnIndexes;
    MySectionIndexer sectionIndexer;

    public BillFormGroupAdapter(Context context) {
        this.context = context;
    }

    public void bindData(DataTable dataTable, int rowIndex) {
        this.dataSet = dataTable;
        this.rowIndex = rowIndex;
        buildSections();
        notifyDataSetChanged();
        if (this.dataChangedListener != null) {
            this.dataChangedListener.setOnAdapterDataChangeListener();
        }
    }

    /**
     * Tabs with no columns are left out of both the names and the counts. Example: tabs X, Y, Z
     * where Y has no columns give sections [X, Z] with counts [nX, nZ].
     */
    private void buildSections() {
        ArrayList<Pair<String, List<Integer>>> tabColumnsPair = groupColumnsByTab(dataSet);
        columnIndexes = new ArrayList<>();

        ArrayList<String> sectionItems = new ArrayList<>();
        ArrayList<Integer> sectionCounts = new ArrayList<>();
        for (Pair<String, List<Integer>> pair : tabColumnsPair) {
            int groupCount = pair.second.size();
            if (groupCount > 0) {
                sectionItems.add(pair.first);
                sectionCounts.add(groupCount);
                for (Integer colIndex : pair.second) {
                    columnIndexes.add(colIndex);
                }
            }
        }
        sectionIndexer = new MySectionIndexer(sectionItems.toArray(new String[sectionItems.size()]), sectionCounts.toArray(new Integer[sectionCounts.size()]));
    }

    // TABNAME of a column holds the index of its tab in TABINFORMATION
    private ArrayList<Pair<String, List<Integer>>> groupColumnsByTab(DataTable dataTable) {
        ArrayList<Pair<String, List<Integer>>> result = new ArrayList<>();
        String tabInfo = dataTable.extendedProperties.get("TABINFORMATION");
        tabInfo = tabInfo == null ? "" : tabInfo;
        // Without a comma the whole string is a single tab name, which is empty when
        // TABINFORMATION is missing.
        String[] tablist = tabInfo.contains(",") ? tabInfo.split(",") : new String[]{tabInfo};
        for (int index = 0; index < tablist.length; index++) {
            result.add(new Pair<String, List<Integer>>(tablist[index], new ArrayList<Integer>()));
        }

        // Columns are grouped only when the table has at least one row. For an empty table every
        // tab stays empty, so there are no sections and getCount is 0.
        if (dataTable.getRows().getCount() > 0) {
            ArrayList<Integer> showColumns = RCPUtils.FormatOrderColumns(dataTable, false);
            for (int i = 0, size = showColumns.size(); i < size; i++) {
                int colIndex = showColumns.get(i);
                String tabName = dataTable.columnExtendedProperties.get(colIndex).get("TABNAME");
                // Columns without a TABNAME belong to no section and are not shown. A TABNAME must
                // be a numeric index inside the tab list, otherwise parseInt or get throws.
                if (tabName != null && tabName.length() > 0) {
                    result.get(Integer.parseInt(tabName)).second.add(colIndex);
                }
            }
        }
        return result;
    }

    public DataTable getBindData() {
        return dataSet;
    }

    /**
     * Returns -1 while nothing is bound; otherwise it maps a list position to a DataTable column
     * index.
     */
    public int getColumnIndex(int position) {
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
        // Before bindData the indexer does not exist, so the section methods return -1 or a single
        // placeholder section.
        if (dataSet == null) {
            return -1;
        }
        return this.sectionIndexer.getPositionForSection(section);
    }

    @Override
    public int getSectionForPosition(int position) {
        if (dataSet == null) {
            return -1;
        }
        return this.sectionIndexer.getSectionForPosition(position);
    }

    @Override
    public Object[] getSections() {
        if (dataSet == null) {
            return new String[]{" "};

        } else {
            return sectionIndexer.getSections();
        }
    }

    /**
     * The argument is a section index, not a list position; callers pass the result of
     * getSectionForPosition.
     */
    @Override
    public String getSection(int position) {
        return sectionIndexer.getSections()[position].toString();
    }

    @Override
    protected void bindSectionHeader(View view, int position, boolean displaySectionHeader) {
        ItemView itemView = (ItemView) view;
        itemView.DisplayHeader(displaySectionHeader);

        if (displaySectionHeader) {
            // The header text is set only when the header is shown at this position.
            itemView.setupHeader(getSection(getSectionForPosition(position)));

        }
    }

    @Override
    public View getAmazingView(int position, View convertView, ViewGroup parent) {
        ItemView itemview;
        if (convertView == null) {
            itemview = new ItemView(context);
        } else {
            itemview = (ItemView) convertView;
        }
        // The caption is the column's TITLE property and the value is that column's formatted cell
        // in the bound row.
        itemview.setupItemView(dataSet.columnExtendedProperties.get(this.getColumnIndex(position)).get("TITLE"), RCPUtils.FormatCellValue(dataSet, this.rowIndex, this.getColumnIndex(position)));
        return itemview;
    }

    @Override
    public void configurePinnedHeader(View header, int position, int alpha) {
        // The pinned header shows the section of the given position; alpha is not used.
        TextView lSectionHeader = header.findViewById(R.id.header_text);
        lSectionHeader.setText(getSection(getSectionForPosition(position)));

    }

    @Override
    protected void onNextPageRequested(int page) {

    }

    @Override
    public void itemSelected(int position) {

    }

    /**
     * The header starts hidden and is switched on or off for each position, because recycled views
     * keep the visibility left by their last use.
     */
    public static class ItemView extends LinearLayout {
        private View headerView;
        private TextView headerTextView;
        private TextView captionView;
        private TextView valueView;

        public ItemView(Context context) {
            super(context);
            LayoutInflater.from(getContext()).inflate(R.layout.list_item_billtemplatedetail_listtab, this);
            headerView = findViewById(R.id.header);
            headerView.setVisibility(View.GONE);
            headerTextView = findViewById(R.id.header_text);
            captionView = findViewById(R.id.listitem_billtemplatedetail_listtab_caption);
            valueView = findViewById(R.id.listitem_billtemplatedetail_listtab_value);
        }

        public void setupItemView(String caption, String value) {
            captionView.setText(caption);
            valueView.setText(value);
        }

        public void DisplayHeader(boolean status) {
            headerView.setVisibility(status ? View.VISIBLE : View.GONE);
        }

        public void setupHeader(String caption) {
            headerTextView.setText(caption);
        }


    }
}
