/*
 * Shows a bill settings list with one header row and one switch row for the preview tip. onCreate
 * installs the adapter and calls rebuildItems, which numbers the rows and refreshes the list. The
 * adapter maps positions to view types and reads the switch state from BillPreference on every
 * bind. Clicking the switch row flips the stored preference and rebuilds the list so the check
 * mark redraws.
 */
package com.welritor.erp.library.ui.bill;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.android.ui.adapter.BaseFragmentAdapter;
import com.welritor.android.ui.cells.HeaderCell;
import com.welritor.android.ui.cells.ShadowSectionCell;
import com.welritor.android.ui.cells.TextCheckCell;
import com.welritor.erp.library.ui.base.BaseListActivity;

/**
 * 功能描述：单据个性化设置页面
 */
public class BillSettingActivity extends BaseListActivity {

    private SettingAdapter adapter;

    /**
     * Row positions assigned by rebuildItems. The adapter compares positions against these to pick
     * view types and texts.
     */
    private int headerPosition;
    private int tipPosition;

    private int itemCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getMyActionBar();
        setActionBarTitle(actionBar, "单据设置");
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                // An item id of -1 from the action bar closes the page.
                if (id == -1) {
                    finish();
                }
            }
        });
        adapter = new SettingAdapter(this);
        getListView().setAdapter(adapter);

        rebuildItems();
    }

    @Override
    protected void onListItemClicked(int position) {
        // Only the switch row reacts. Toggling also posts BillPreference's change notification,
        // and rebuildItems then redraws the row with the new value.
        if (position == tipPosition) {
            BillPreference.toggleNeedBillPreviewTip(BillSettingActivity.this);
            rebuildItems();
        }
    }

    private void rebuildItems() {
        // Positions are handed out in order from zero, so the header is 0, the switch is 1 and
        // itemCount ends at 2. Adding a row means adding another itemCount++ here, in display
        // order.
        itemCount = 0;
        headerPosition = itemCount++;
        tipPosition = itemCount++;

        adapter.notifyDataSetChanged();
    }

    class SettingAdapter extends BaseFragmentAdapter {
        private Context context;

        public SettingAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return itemCount;
        }

        @Override
        public int getItemViewType(int i) {
            if (i == headerPosition) {
                return 0;
            } else if (i == tipPosition) {
                return 1;
            }

            return 2;
        }

        @Override
        public boolean isEnabled(int i) {
            // Only the switch row is clickable, matching onListItemClicked.
            return i == tipPosition;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            int type = getItemViewType(i);

            if (type == 0) {
                if (view == null) {
                    view = new HeaderCell(context);
                }

                HeaderCell headerCell = (HeaderCell) view;
                if (i == headerPosition) {
                    headerCell.setText("个性化");
                }
            } else if (type == 1) {
                if (view == null) {
                    view = new TextCheckCell(context);
                }

                TextCheckCell checkCell = (TextCheckCell) view;
                if (i == tipPosition) {
                    boolean need = BillPreference.needBillPreviewTip(context);

                    checkCell.setTextAndCheck("开启单据卡片提示", need, true);
                }
            } else if (type == 2) {
                if (view == null) {
                    view = new ShadowSectionCell(context);
                }
            }

            return view;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEmpty() {
            return false;
        }

        @Override
        public int getViewTypeCount() {
            // The declared count must exceed the largest type getItemViewType returns, which is 2.
            return 6;
        }
    }
}
