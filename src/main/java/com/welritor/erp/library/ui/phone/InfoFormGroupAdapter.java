/*
 * Lists the fields of one DataTable row as caption/value pairs, grouped into tab sections.
 * bindData resets the adapter's state and calls buildSections. buildSections uses groupRowsByAlign
 * to bucket the visible columns by the tab their ALIGNSTYLE points to, flattens those buckets into
 * orderedRows, and returns section headers whose positions index into that flat list. getView maps
 * each list position through orderedRows to a column and formats that column's value in the row
 * chosen by dataIndex. bindData must run before the list reads the adapter, since data, dataIndex
 * and orderedRows are all set there.
 */
package com.welritor.erp.library.ui.phone;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welritor.erp.library.R;
import com.welritor.erp.library.ui.adapter.SimpleSectionedListAdapter;
import com.welritor.erp.library.utils.RCPUtils;
import com.welritor.rcp.DataTable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InfoFormGroupAdapter extends BaseAdapter {

    private Context context;
    /**
     * Column indexes in display order. A list position is an index into this list, so it has to be
     * rebuilt every time the sections are rebuilt.
     */
    private List<Integer> orderedRows = new ArrayList<>();
    private DataTable data;
    /**
     * The data row that getView formats; every item shows one field of this single row.
     */
    private int dataIndex;

    public InfoFormGroupAdapter(Context context) {
        this.context = context;
    }

    public SimpleSectionedListAdapter.Section[] bindData(DataTable data, int dataIndex) {
        this.data = data;
        this.dataIndex = dataIndex;
        // Clearing first means a null or empty table, or a failure while building, leaves an empty
        // list that matches the empty section array returned below.
        orderedRows.clear();
        if (this.data != null && this.data.getDataRows().size() > 0) {
            try {
                return buildSections();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return new SimpleSectionedListAdapter.Section[0];
    }

    private SimpleSectionedListAdapter.Section[] buildSections() {
        // Keyed by tab name, so two tabs with the same name merge into one section, and tabs with
        // no columns are skipped.
        Map<String, List<Integer>> groupByTabName = new HashMap<>();
        ArrayList<Pair<String, List<Integer>>> groupByAlign = groupRowsByAlign(data);
        for (Pair<String, List<Integer>> align : groupByAlign) {
            if (align.second.size() > 0) {
                if (!groupByTabName.containsKey(align.first)) {
                    groupByTabName.put(align.first, new ArrayList<Integer>());
                }
                groupByTabName.get(align.first).addAll(align.second);
            }
        }
        List<SimpleSectionedListAdapter.Section> sections = new ArrayList<>();
        // No visible column carries an ALIGNSTYLE. Every column index FormatOrderColumns returns is
        // listed in order, with no section headers.
        if (groupByTabName.size() <= 0) {
            orderedRows.addAll(RCPUtils.FormatOrderColumns(data, false));
        } else {
            // Sections follow HashMap iteration order, which need not match the order of the tabs
            // in TABINFORMATION.
            for (Map.Entry<String, List<Integer>> group : groupByTabName.entrySet()) {
                List<Integer> rowsIndex = group.getValue();
                if (rowsIndex.size() > 0) {
                    // The section starts at the current flat size. With a first group of 3 columns
                    // and a second of 2, the headers sit at positions 0 and 3.
                    sections.add(new SimpleSectionedListAdapter.Section(orderedRows.size(), group.getKey().toString()));
                    orderedRows.addAll(rowsIndex);
                }
            }
        }
        return sections.toArray(new SimpleSectionedListAdapter.Section[sections.size()]);
    }

    // A column's ALIGNSTYLE holds the index of the tab (from TABINFORMATION) it belongs to.
    private ArrayList<Pair<String, List<Integer>>> groupRowsByAlign(DataTable dataTable) {
        ArrayList<Pair<String, List<Integer>>> result = new ArrayList<>();
        String tabStyle = dataTable.extendedProperties.get("TABINFORMATION");
        if (tabStyle == null) {
            tabStyle = "";
        }
        // Without a comma, the whole string (possibly empty) is a single tab, so only ALIGNSTYLE 0
        // is usable. With "Basic,Price", a column whose ALIGNSTYLE is "1" lands in the Price pair.
        boolean serverHaveTab = tabStyle.contains(",");
        String[] strTab = new String[]{tabStyle};

        if (serverHaveTab) {
            strTab = tabStyle.split(",");
        }

        // One pair per tab, in TABINFORMATION order, so the parsed ALIGNSTYLE can index result
        // directly.
        for (int i = 0; i < strTab.length; i++) {
            result.add(new Pair<String, List<Integer>>(strTab[i], new ArrayList<Integer>()));
        }
        if (dataTable.getDataRows().size() > 0) {

            ArrayList<Integer> visibleColumnsIndex = RCPUtils.FormatOrderColumns(dataTable, false);
            int countColumns = visibleColumnsIndex.size();
            for (int i = 0; i < countColumns; i++) {
                int column = visibleColumnsIndex.get(i);
                String alignString = dataTable.getColumnExtendedProperties(column).get("ALIGNSTYLE");
                // Columns with no ALIGNSTYLE, or an empty one, are left out of every group.
                if (null != alignString && alignString.length() > 0) {
                    result.get(Integer.parseInt(alignString)).second.add(column);
                }
            }
        }
        return result;
    }

    public DataTable getBindData() {
        return data;
    }

    @Override
    public int getCount() {
        return orderedRows == null ? 0 : orderedRows.size();
    }

    @Override
    public Integer getItem(int position) {
        int itemCount = orderedRows.size();
        // Positions outside the list return -1 instead of throwing.
        if (position >= 0 && position < itemCount) {
            return orderedRows.get(position);
        }
        return -1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // A view is inflated only when the list has none to recycle.
            view = LayoutInflater.from(context).inflate(R.layout.list_item_white_caption_value, parent, false);
        }
        CaptionWithGroupItemFactory.ViewHolder viewHolder = CaptionWithGroupItemFactory.getViewHolder(view);
        // The stored value is a column index. It is used both to look up the TITLE caption and to
        // pick the cell that is formatted from row dataIndex.
        int rowIndex = orderedRows.get(position);
        String title = this.data.columnExtendedProperties.get(rowIndex).get("TITLE");
        String formatValue = RCPUtils.FormatCellValue(data, dataIndex, rowIndex);
        CaptionWithGroupItemFactory.setCaptionAndValue(viewHolder, title, formatValue);
        return view;
    }

    private static class CaptionWithGroupItemFactory {

        public static class ViewHolder {
            public TextView captionView;
            public TextView valueView;
        }

        /**
         * Caches the two TextViews in the view's tag, so recycled views skip findViewById.
         */
        public static ViewHolder getViewHolder(View view) {
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder == null) {
                holder = new ViewHolder();
                holder.captionView = view.findViewById(R.id.list_item_white_caption);
                holder.valueView = view.findViewById(R.id.list_item_white_value);
                view.setTag(holder);
            }
            return holder;
        }

        public static void setCaptionAndValue(ViewHolder holder, String caption, String value) {
            holder.captionView.setText(caption);
            holder.valueView.setText(value);
        }
    }
}
