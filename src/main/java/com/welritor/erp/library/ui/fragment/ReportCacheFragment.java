/*
 * Builds a dialog that shows a report's cache status: its title, when the cached data was produced
 * and how many paged rows remain. It also offers two actions: discard the data and query again, or
 * load all remaining rows at once. Values come from the arguments read in onCreate. refreshRows
 * assigns each row a position in onActivityCreated, and CacheAdapter maps those positions to five
 * view types. Taps on the action rows go to the Delegate set through setDelegate; with no delegate
 * set, taps do nothing.
 */
package com.welritor.erp.library.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.adapter.BaseFragmentAdapter;
import com.welritor.android.ui.cells.HeaderCell;
import com.welritor.android.ui.cells.ShadowSectionCell;
import com.welritor.android.ui.cells.TextDetailSettingsCell;
import com.welritor.android.ui.cells.TextInfoPrivacyCell;
import com.welritor.android.ui.cells.TextSettingsCell;
import com.welritor.erp.library.R;
import com.welritor.erp.library.config.ResourcesConfig;

public class ReportCacheFragment extends DialogFragment {

    /**
     * Argument keys read in onCreate; the remaining-rows count defaults to 0 when absent.
     */
    public static final String ARGUMENT_KEY_REPORT_CATION = "KEY_REPORT_CATION";
    public static final String ARGUMENT_KEY_CACHE_TIME = "KEY_CACHE_TIME";
    public static final String ARGUMENT_KEY_CACHE_SURPLUS_ROWS = "KEY_CACHE_SURPLUS_ROWS";
    private String reportTitle;
    private String cacheTime;
    /**
     * Decides whether the load-remaining row and its tip row exist at all.
     */
    private int surplusRows;
    /**
     * Row positions set by refreshRows; a row that is not shown gets -1, which matches no list
     * position.
     */
    private int titleRow;
    private int cacheTimeRow;
    private int surplusRowsRow;
    private int resetRow;
    private int loadSurplusRow;
    private int tipRow;
    private int spacerRow;
    /**
     * Stays 0 until refreshRows runs, so the adapter shows no rows before onActivityCreated.
     */
    private int rowCount = 0;

    private CacheAdapter cacheAdapter;

    private ListView listView;
    private Delegate delegate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set before creation; without them the bundle is null and the next line
        // throws NullPointerException.
        Bundle bundle = getArguments();
        reportTitle = bundle.getString(ARGUMENT_KEY_REPORT_CATION);
        cacheTime = bundle.getString(ARGUMENT_KEY_CACHE_TIME);
        surplusRows = bundle.getInt(ARGUMENT_KEY_CACHE_SURPLUS_ROWS, 0);
        cacheAdapter = new CacheAdapter(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentActivity parentActivity = getActivity();

        LinearLayout layout = new LinearLayout(parentActivity);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.setBackgroundColor(0xffffffff);

        // The list sits inside an opaque white layout with 16dp side padding and 8dp top and
        // bottom padding.
        layout.setPadding(AndroidUtilities.dp(16), AndroidUtilities.dp(8), AndroidUtilities.dp(16), AndroidUtilities.dp(8));

        listView = new ListView(parentActivity);
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setVerticalScrollBarEnabled(false);
        listView.setSelector(R.drawable.list_selector);
        layout.addView(listView, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView.setAdapter(cacheAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Only the two action rows react to a tap. When no rows remain, loadSurplusRow is
                // -1 and no position can match it. The delegate receives this dialog as its
                // argument.
                if (position == resetRow) {
                    if (delegate != null) {
                        delegate.resetCache(ReportCacheFragment.this);
                    }
                } else if (position == loadSurplusRow) {
                    if (delegate != null) {
                        delegate.loadSurplusRows(ReportCacheFragment.this);
                    }
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onViewCreated has attached the adapter, so the notifyDataSetChanged call
        // inside reaches the list.
        refreshRows();
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Lays out the rows in order. With surplusRows 0: title 0, cache time 1, reset 2, spacer 3,
     * remaining rows 4, count 5, and the load and tip rows are -1. With surplusRows 120, load is
     * 5, tip is 6 and count is 7.
     */
    private void refreshRows() {
        rowCount = 0;

        titleRow = rowCount++;
        cacheTimeRow = rowCount++;
        resetRow = rowCount++;

        spacerRow = rowCount++;

        surplusRowsRow = rowCount++;
        if (surplusRows > 0) {
            loadSurplusRow = rowCount++;
            tipRow = rowCount++;
        } else {
            loadSurplusRow = -1;
            tipRow = -1;
        }
        cacheAdapter.notifyDataSetChanged();
    }

    class CacheAdapter extends BaseFragmentAdapter {
        private Context context;

        public CacheAdapter(Context context) {
            this.context = context;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        /**
         * Reports non-empty even while rowCount is still 0.
         */
        @Override
        public boolean isEmpty() {
            return false;
        }

        /**
         * Only the reset and load rows are clickable; the rows set to -1 never equal a position.
         */
        @Override
        public boolean isEnabled(int i) {
            return i == resetRow || i == loadSurplusRow;
        }

        @Override
        public int getCount() {
            return rowCount;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        /**
         * Must match the five values 0 to 4 returned by getItemViewType, or the list could hand
         * back a reused view of the wrong cell class.
         */
        @Override
        public int getViewTypeCount() {
            return 5;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        /**
         * Pairs detail rows, action rows, the tip row and the title row with their own types.
         * Every other position, which is just the spacer, falls through to type 3.
         */
        @Override
        public int getItemViewType(int position) {
            if (position == cacheTimeRow || position == surplusRowsRow) {
                return 0;
            } else if (position == resetRow || position == loadSurplusRow) {
                return 1;
            } else if (position == tipRow) {
                return 2;
            } else if (position == titleRow) {
                return 4;
            } else {
                return 3;
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each type creates its own cell class on first use. The casts below hold because a
            // reused view always comes from the same type.
            int type = getItemViewType(position);
            if (type == 0) {
                if (convertView == null) {
                    convertView = new TextDetailSettingsCell(context);
                }
                TextDetailSettingsCell textCell = (TextDetailSettingsCell) convertView;
                if (position == cacheTimeRow) {
                    textCell.setTextAndValue(cacheTime, "当前数据生产日期", true);
                } else if (position == surplusRowsRow) {
                    // For example, 120 remaining rows show the count in the format string, and 0
                    // shows the loaded-complete text.
                    String surplusValue = surplusRows > 0 ? String.format("剩余 %d 行数", surplusRows) : "加载完成";
                    textCell.setTextAndValue(surplusValue, "当前报表分页剩余数据", true);
                }
            } else if (type == 1) {
                if (convertView == null) {
                    convertView = new TextSettingsCell(context);
                }
                TextSettingsCell textCell = (TextSettingsCell) convertView;
                textCell.setTextColor(ResourcesConfig.textPrimary);
                if (position == resetRow) {
                    textCell.setText("抛弃当前数据，重新查询", true);
                } else if (position == loadSurplusRow) {
                    textCell.setText("一次性加载剩余数据", true);
                }
            } else if (type == 2) {
                if (convertView == null) {
                    convertView = new TextInfoPrivacyCell(context);
                }
                TextInfoPrivacyCell cell = (TextInfoPrivacyCell) convertView;
                // The grey background is set on every bind, not only when the cell is created.
                cell.setBackgroundColor(0xfff0f0f0);
                if (position == tipRow) {
                    cell.setText("如果剩余数据量过大，加载数据的时间会有所增加");
                }
            } else if (type == 3) {
                // The spacer cell takes no text or value.
                if (convertView == null) {
                    convertView = new ShadowSectionCell(context);
                }
            } else if (type == 4) {
                if (convertView == null) {
                    convertView = new HeaderCell(context);
                }
                HeaderCell cell = (HeaderCell) convertView;
                cell.setTextColor(ResourcesConfig.textPrimary);
                if (position == titleRow) {
                    cell.setText(reportTitle);
                }
            }
            return convertView;
        }
    }

    public interface Delegate {
        void resetCache(DialogFragment fragment);

        void loadSurplusRows(DialogFragment fragment);
    }
}
