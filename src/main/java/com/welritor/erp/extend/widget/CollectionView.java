/*
 * Flattens groups of items into ListView rows. Each InventoryGroup takes one row for an optional
 * header plus enough rows to hold its items at displayCols per row. RowAdapter counts those rows,
 * maps a list position back to a group and row with locate, and builds each item row as a
 * horizontal LinearLayout of equal-width cells. The adapter shows nothing until
 * setCollectionAdapter supplies the callbacks, and updateInventory swaps the groups and refreshes.
 */
package com.welritor.erp.extend.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of groups: each group has an optional header row and its items laid out in rows of
 * displayCols equal columns. What the groups hold is given as an Inventory; the views come from
 * the CollectionViewCallbacks.
 */
public class CollectionView extends ListView {

    /**
     * Starts empty so the adapter can count rows before any inventory is given.
     */
    private Inventory inventory = new Inventory();
    private CollectionViewCallbacks callbacks;
    private final RowAdapter rowAdapter = new RowAdapter();

    public CollectionView(Context context) {
        this(context, null);
    }

    public CollectionView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public CollectionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setDivider(null);
        setDividerHeight(0);
        // Rows are disabled in the adapter, so focus and taps have to reach the header and item
        // views inside them.
        setItemsCanFocus(true);
    }

    public void setCollectionAdapter(CollectionViewCallbacks callbacks) {
        this.callbacks = callbacks;
        setAdapter(rowAdapter);
    }

    public void updateInventory(Inventory inventory) {
        // A null inventory clears the list instead of failing later.
        this.inventory = inventory == null ? new Inventory() : inventory;
        rowAdapter.notifyDataSetChanged();
    }

    /**
     * The groups of a CollectionView, in display order.
     */
    public static class Inventory {
        private final List<InventoryGroup> groups = new ArrayList<>();

        public void addGroup(InventoryGroup group) {
            // Groups with no items at the moment they are added are dropped, so set the item count
            // before addGroup; later increments on an added group still count.
            if (group.itemCount > 0) {
                groups.add(group);
            }
        }

        int getRowCount() {
            int rows = 0;
            for (InventoryGroup group : groups) {
                rows += group.getRowCount();
            }
            return rows;
        }
    }

    /**
     * One group: its id, header, first data index, item count and columns per row.
     */
    public static class InventoryGroup {
        private final int groupId;
        private boolean showHeader;
        private String headerLabel = "";
        private int dataIndexStart;
        private int itemCount;
        private int displayCols = 1;

        public InventoryGroup(int groupId) {
            this.groupId = groupId;
        }

        public InventoryGroup setShowHeader(boolean showHeader) {
            this.showHeader = showHeader;
            return this;
        }

        public InventoryGroup setHeaderLabel(String headerLabel) {
            this.headerLabel = headerLabel;
            return this;
        }

        public String getHeaderLabel() {
            return headerLabel;
        }

        public InventoryGroup setDataIndexStart(int dataIndexStart) {
            this.dataIndexStart = dataIndexStart;
            return this;
        }

        public InventoryGroup setItemCount(int itemCount) {
            this.itemCount = itemCount;
            return this;
        }

        public InventoryGroup incrementItemCount() {
            itemCount++;
            return this;
        }

        public InventoryGroup setDisplayCols(int displayCols) {
            this.displayCols = Math.max(1, displayCols);
            return this;
        }

        int getRowCount() {
            // Ceiling division: 7 items in 3 columns with a header gives 1 + (7 + 2) / 3 = 4 rows.
            // displayCols starts at 1 and its setter keeps it at least 1, so this never divides by
            // zero.
            return (showHeader ? 1 : 0) + (itemCount + displayCols - 1) / displayCols;
        }
    }

    private class RowAdapter extends BaseAdapter {
        private static final int TYPE_HEADER = 0;
        private static final int TYPE_ITEMS = 1;

        @Override
        public int getCount() {
            return callbacks == null ? 0 : inventory.getRowCount();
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
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            int[] place = locate(position);
            // Two view types keep header views and item rows in separate recycle pools; item rows
            // of different shapes still share one type.
            return place[1] < 0 ? TYPE_HEADER : TYPE_ITEMS;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            // No row counts as a list item, so the ListView selects none and sends no item clicks.
            return false;
        }

        /**
         * [group index, row in the group's items or -1 for its header].
         */
        private int[] locate(int position) {
            // Walks the groups, subtracting each group's row count. If group 0 has a header and 4
            // rows and group 1 has 2 rows, position 5 leaves 1 at group 1 and gives [1, 1];
            // position 0 gives [0, -1].
            int row = position;
            for (int g = 0; g < inventory.groups.size(); g++) {
                InventoryGroup group = inventory.groups.get(g);
                int rows = group.getRowCount();
                if (row < rows) {
                    return new int[]{g, group.showHeader ? row - 1 : row};
                }
                row -= rows;
            }
            throw new IndexOutOfBoundsException("row " + position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int[] place = locate(position);
            InventoryGroup group = inventory.groups.get(place[0]);
            Context context = getContext();
            if (place[1] < 0) {
                // A recycled header is rebound; if the callback gives no header view, an unbound
                // empty View fills the row.
                View header = convertView != null ? convertView : callbacks.newCollectionHeaderView(context, parent);
                if (header == null) {
                    return new View(context);
                }
                callbacks.bindCollectionHeaderView(context, header, group.groupId, group.headerLabel);
                return header;
            }
            // Item rows of one group and column count have the same cells, so only a recycled row
            // with the same tag is reused; otherwise cells built for another group could be
            // rebound as the wrong kind.
            String shape = group.groupId + ":" + group.displayCols;
            LinearLayout row;
            if (convertView instanceof LinearLayout && shape.equals(convertView.getTag())) {
                row = (LinearLayout) convertView;
            } else {
                row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setTag(shape);
                for (int c = 0; c < group.displayCols; c++) {
                    View item = callbacks.newCollectionItemView(context, group.groupId, row);
                    if (item == null) {
                        item = new View(context);
                    }
                    // Width 0 with weight 1 splits the row equally among the cells.
                    row.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
                }
            }
            for (int c = 0; c < group.displayCols; c++) {
                View item = row.getChildAt(c);
                // Row 2 of a three-column group at c = 1 gives index 7 in the group, and
                // dataIndexStart + 7 in the data.
                int indexInGroup = place[1] * group.displayCols + c;
                if (indexInGroup < group.itemCount) {
                    item.setVisibility(View.VISIBLE);
                    callbacks.bindCollectionItemView(context, item, group.groupId, indexInGroup,
                            group.dataIndexStart + indexInGroup, null);
                } else {
                    // INVISIBLE, not GONE, so the last row's remaining cells keep their column
                    // width.
                    item.setVisibility(View.INVISIBLE);
                }
            }
            return row;
        }
    }
}
