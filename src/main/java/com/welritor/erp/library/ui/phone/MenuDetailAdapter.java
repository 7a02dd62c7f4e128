/*
 * Lists table rows by their NAME value, grouped into sections by a character key. bindData clears
 * the state and calls createSections. createSections pairs each row index with its NAME text, lets
 * SortUtil.SortColumnByWord split the pairs into per-character lists, appends each list's row
 * indexes to orderedRows, and returns a header at the start of each list. getView maps a position
 * through orderedRows back to a data row.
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
import com.welritor.erp.library.utils.SortUtil;
import com.welritor.rcp.DataTable;
import com.welritor.rcp.util.StringUtils2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MenuDetailAdapter extends BaseAdapter {

    private Context context;
    /**
     * Row indexes in display order; list positions index into this list.
     */
    private List<Integer> orderedRows = new ArrayList<>();
    private DataTable data;

    public MenuDetailAdapter(Context context) {
        this.context = context;
    }

    public SimpleSectionedListAdapter.Section[] bindData(DataTable data) {
        this.data = data;
        orderedRows.clear();
        if (this.data != null && this.data.getDataRows().size() > 0) {
            try {
                // An exception while grouping is printed, and the method falls through to return
                // no sections.
                return createSections(this.data, "NAME");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return new SimpleSectionedListAdapter.Section[0];
    }

    public DataTable getBindData() {
        return data;
    }

    /**
     * Appends to orderedRows without clearing it; bindData clears the list before calling this.
     */
    public SimpleSectionedListAdapter.Section[] createSections(DataTable dataTable, String vnProductNameColumn) {
        int numberRows = dataTable.getDataRows().size();

        List<Pair<Integer, String>> sum = new ArrayList<>();
        for (int i = 0; i < numberRows; i++) {
            // Null cells become empty strings, so every row has a name to group by.
            sum.add(new Pair<>(i, StringUtils2.toStringOrEmpty(dataTable.getValue(i, vnProductNameColumn))));
        }

        List<SimpleSectionedListAdapter.Section> sections = new ArrayList<>();

        Map<Character, List<Pair<Integer, String>>> splitByWord = SortUtil.SortColumnByWord(sum);

        // Sections follow the order in which SortUtil's map yields its keys, and each key becomes
        // the header text. For example, key 'A' with 2 rows and key 'B' with 1 row give headers at
        // positions 0 and 2.
        for (Map.Entry<Character, List<Pair<Integer, String>>> kv : splitByWord.entrySet()) {
            List<Integer> lm = new ArrayList<>();
            for (Pair<Integer, String> l : kv.getValue()) {
                lm.add(l.first);
            }
            if (lm.size() > 0) {
                sections.add(new SimpleSectionedListAdapter.Section(orderedRows.size(), kv.getKey().toString()));
                orderedRows.addAll(lm);
            }
        }

        return sections.toArray(new SimpleSectionedListAdapter.Section[sections.size()]);
    }

    @Override
    public int getCount() {
        return orderedRows.size();
    }

    @Override
    public Integer getItem(int position) {
        // A position outside orderedRows throws IndexOutOfBoundsException.
        return orderedRows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.list_item_menudetail_phone, parent, false);
        }
        ItemFactory.ViewHolder holder = ItemFactory.getViewHolder(view);
        int irow = orderedRows.get(position);

        // Always reads NAME, whatever column createSections grouped by.
        String code = StringUtils2.toStringOrEmpty(data.getDataRows().get(irow).get("NAME"));
        holder.titleView.setText(code);
        return view;
    }

    private static class ItemFactory {

        public static class ViewHolder {
            public TextView titleView;
        }

        public static ViewHolder getViewHolder(View view) {
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder == null) {
                holder = new ViewHolder();
                holder.titleView = view.findViewById(R.id.listitem_menudetail_title);
                view.setTag(holder);
            }
            return holder;
        }
    }
}
