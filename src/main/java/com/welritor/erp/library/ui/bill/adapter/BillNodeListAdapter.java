/*
 * Turns one row of an RCPDataTable into one BillNodeItem per column, orders them by sortIndex and
 * shows only those not flagged isHidden in an AdapterView. bindData rebuilds two lists: items
 * holds every item in sorted order, and visibleIndexes maps each shown position to an index in
 * items. getCount, getItem and getItemId all read through that mapping. getView inflates or reuses
 * a row and fills caption, value and the jump marker through ItemFactory, which keeps the
 * looked-up views in the row's tag. bindData does not notify data-set observers itself.
 */
package com.welritor.erp.library.ui.bill.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welritor.android.network.core.RCPDataTable;
import com.welritor.erp.library.R;
import com.welritor.erp.library.ui.adapter.SimpleSectionedListAdapter;
import com.welritor.erp.library.ui.bill.BillNodeItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BillNodeListAdapter extends BaseAdapter {

    private Context context;
    private final List<BillNodeItem> items;
    /**
     * Maps a shown position to an index in items; e.g. sorted items [A, B hidden, C] give [0, 2],
     * so position 1 shows C.
     */
    private final List<Integer> visibleIndexes;

    public BillNodeListAdapter(Context context) {
        visibleIndexes = new ArrayList<>();
        items = new ArrayList<>();
        this.context = context;
    }

    /**
     * Always returns an empty Section array, so a sectioned wrapper gets no headers.
     */
    public SimpleSectionedListAdapter.Section[] bindData(RCPDataTable model, int rowIndex) {
        return loadItems(model, rowIndex);
    }

    private SimpleSectionedListAdapter.Section[] loadItems(RCPDataTable model, int rowIndex) {
        // Both lists are cleared first, even when the row is invalid, so a rebind never keeps
        // entries from an earlier row.
        items.clear();
        visibleIndexes.clear();
        List<BillNodeItem> nodeItems = new ArrayList<>();

        // A null model or an out-of-range row yields an empty list instead of an exception.
        if (model != null && rowIndex >= 0 && rowIndex < model.RowsCount()) {
            int count = model.ColumnsCount();
            for (int cCount = 0; cCount < count; cCount++) {
                nodeItems.add(new BillNodeItem(model, rowIndex, cCount));
            }
        }

        // Sorts ascending by sortIndex; Collections.sort is stable, so equal indexes keep column
        // order, e.g. columns 0, 1, 2 with sortIndex 3, 1, 3 end up as 1, 0, 2.
        Collections.sort(nodeItems, new Comparator<BillNodeItem>() {
            @Override
            public int compare(BillNodeItem lhs, BillNodeItem rhs) {
                return compareSortIndex(lhs, rhs);
            }

            public int compareSortIndex(BillNodeItem lhs, BillNodeItem rhs) {
                if (lhs.sortIndex > rhs.sortIndex) {
                    return 1;
                } else if (lhs.sortIndex < rhs.sortIndex) {
                    return -1;
                }
                return 0;
            }
        });
        items.addAll(nodeItems);
        int count = items.size();
        for (int i = 0; i < count; i++) {
            BillNodeItem item = items.get(i);
            if (!item.isHidden) {
                visibleIndexes.add(i);
            }
        }

        return new SimpleSectionedListAdapter.Section[0];
    }

    @Override
    public int getCount() {
        return visibleIndexes.size();
    }

    @Override
    public BillNodeItem getItem(int position) {
        // position must be below getCount; it is mapped through visibleIndexes and never used on
        // items directly.
        int realPosition = visibleIndexes.get(position);
        return items.get(realPosition);
    }

    @Override
    public long getItemId(int position) {
        // The id is the index in the full sorted list, not the shown position.
        return visibleIndexes.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.lib_layout_jump_list_item, parent, false);
        }
        ItemFactory.ViewHolder cache = ItemFactory.findOrCreateCache(convertView);
        BillNodeItem item = getItem(position);
        ItemFactory.bindItem(cache, item);
        return convertView;
    }

    public static class ItemFactory {
        public static class ViewHolder {
            public TextView captionView;
            public TextView valueView;
            public View isJumpView;
        }

        public static ViewHolder findOrCreateCache(View convertView) {
            ViewHolder cache = (ViewHolder) convertView.getTag();
            if (cache == null) {
                cache = new ViewHolder();
                View captionView = convertView.findViewById(R.id.jump_list_item_caption);
                cache.captionView = (TextView) captionView;
                View valueView = convertView.findViewById(R.id.jump_list_item_value);
                cache.valueView = (TextView) valueView;
                View isJumpView = convertView.findViewById(R.id.jump_list_item_jump);

                cache.isJumpView = isJumpView;
                convertView.setTag(cache);
            }
            return cache;
        }

        public static void bindItem(ViewHolder cache, BillNodeItem item) {
            cache.captionView.setText(item.caption);
            cache.valueView.setText(item.value);
            // A null or empty jumpType hides the jump marker.
            cache.isJumpView.setVisibility(TextUtils.isEmpty(item.jumpType) ? View.GONE : View.VISIBLE);
        }
    }

}
