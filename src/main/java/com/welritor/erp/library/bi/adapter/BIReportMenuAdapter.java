/*
 * Builds a two-level report menu for an expandable list. formatData turns table rows into report
 * items, and bindData groups them by key into sorted group rows, each with its chart items as
 * children. The getter overrides read either the full group list or a filtered copy. query
 * replaces the filtered copy asynchronously and delivers results on the main thread. onDestroy
 * cancels any pending filter and stops late results from being applied.
 */
package com.welritor.erp.library.bi.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.welritor.android.network.core.RCPDataTable;
import com.welritor.android.rx.RxObservable;
import com.welritor.erp.library.bi.cells.ChartMenuCell;
import com.welritor.erp.library.bi.cells.ReportMenuCell;
import com.welritor.erp.library.bi.model.ReportGroupMenuItem;
import com.welritor.erp.library.bi.model.ReportItem;
import com.welritor.erp.library.helper.RCPDataTableCellUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class BIReportMenuAdapter extends BaseExpandableListAdapter {

    /**
     * Holds the pending filter subscription; it is null when nothing is pending and is recreated
     * lazily by query.
     */
    private CompositeSubscription subscriptions;

    private final List<ReportGroupMenuItem> groups = new ArrayList<>();
    private final HashMap<String, List<ReportItem>> chartItemsByKey = new HashMap<>();
    /**
     * Set by onDestroy; both filter callbacks check it, so a late result never changes the lists
     * or notifies the list after teardown.
     */
    private boolean destroyed = false;

    private Context context;
    /**
     * Groups matching the last query; while it is empty, the getters fall back to the full groups
     * list.
     */
    private final List<ReportGroupMenuItem> filteredGroups = new ArrayList<>();

    public BIReportMenuAdapter(Context context) {
        this.context = context;
    }

    public void onDestroy() {
        destroyed = true;
        clearSubscriptions();
    }

    private void clearSubscriptions() {
        if (subscriptions != null) {
            subscriptions.unsubscribe();
            subscriptions = null;
        }
    }

    /**
     * Any earlier filter is cancelled first so that an older, slower query cannot overwrite newer
     * results. A null or empty query clears the filter at once, without going through Rx.
     */
    public void query(final String q) {
        clearSubscriptions();
        if (q == null || q.length() == 0) {
            filteredGroups.clear();
            refresh();
        } else {
            if (subscriptions == null) {
                subscriptions = new CompositeSubscription();
            }
            subscriptions.add(subscribeQuery(q));
        }
    }

    private Subscription subscribeQuery(final String q) {
        return RxObservable.just(q)
                .map(new Func1<String, List<ReportGroupMenuItem>>() {
                    @Override
                    public List<ReportGroupMenuItem> call(String query) {
                        List<ReportGroupMenuItem> reportGroups = new ArrayList<>();
                        for (int i = 0, N = groups.size(); i < N; i++) {
                            String reportName = groups.get(i).name;
                            // This is a case-sensitive substring match, and a null name never
                            // matches: query "Sales" matches "Monthly Sales" but not "sales
                            // total".
                            if (reportName != null && reportName.indexOf(query) >= 0) {
                                reportGroups.add(groups.get(i));
                            }
                        }
                        return reportGroups;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<ReportGroupMenuItem>>() {
                    @Override
                    public void call(List<ReportGroupMenuItem> results) {
                        if (!destroyed) {
                            filteredGroups.clear();
                            filteredGroups.addAll(results);
                            refresh();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On error the filter is dropped, so the full list is shown again.
                        if (!destroyed) {
                            filteredGroups.clear();
                            refresh();
                        }
                    }
                });
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private void refresh() {
        notifyDataSetChanged();
    }

    private boolean isFiltering() {
        // Emptiness stands for "not filtering", so a query that matches nothing shows every group
        // rather than an empty list.
        return filteredGroups.size() > 0;
    }

    public void bindData(final List<ReportItem> reportItems) {
        // The filter is cancelled and cleared before the data is replaced, because filteredGroups
        // would otherwise still hold groups from the old data.
        clearSubscriptions();
        filteredGroups.clear();

        groups.clear();
        chartItemsByKey.clear();
        if (reportItems != null && reportItems.size() > 0) {
            Map<String, ReportGroupMenuItem> groupItemMap = new HashMap<>();
            for (ReportItem item : reportItems) {
                // The first item seen for a key fixes the group's type, guid and name; later items
                // with that key only add chart children.
                if (!groupItemMap.containsKey(item.key)) {
                    ReportGroupMenuItem groupItem = new ReportGroupMenuItem(item.key, item.type, item.guid, item.name);
                    groupItemMap.put(item.key, groupItem);
                }
                // Only chart items become children, kept in input order; a table-only key yields a
                // group with no children.
                if (TextUtils.equals("chart", item.type)) {
                    if (!chartItemsByKey.containsKey(item.key)) {
                        chartItemsByKey.put(item.key, new ArrayList<ReportItem>());
                    }
                    chartItemsByKey.get(item.key).add(item);
                }
            }
            for (Map.Entry<String, ReportGroupMenuItem> entry : groupItemMap.entrySet()) {
                groups.add(entry.getValue());
            }
        }

        // When two groups share a guid, the table group comes first. All other pairs sort by name
        // in descending order, so "A" and "B" become "B", "A".
        Collections.sort(groups, new Comparator<ReportGroupMenuItem>() {
            @Override
            public int compare(ReportGroupMenuItem lhs, ReportGroupMenuItem rhs) {
                if (TextUtils.equals(lhs.guid, rhs.guid)) {
                    if (TextUtils.equals("table", lhs.type)) {
                        return -1;
                    } else if (TextUtils.equals("table", rhs.type)) {
                        return 1;
                    }
                }
                return rhs.name.compareTo(lhs.name);
            }
        });

        notifyDataSetChanged();
    }

    /**
     * A CHARTTYPE of "-1" yields only a table item. Any other value yields a chart item with its
     * scheme, chart type and axis column names. That chart item is preceded by a table item unless
     * an earlier row with the same guid already produced one. For example, rows (G, "-1") and (G,
     * "bar") give one table item and one chart item. A null table gives an empty list.
     */
    public static List<ReportItem> formatData(RCPDataTable data) {
        List<ReportItem> results = new ArrayList<>();
        int rowCount = data == null ? 0 : data.RowsCount();
        Map<String, Boolean> keyMap = new HashMap<>();
        for (int i = 0; i < rowCount; i++) {
            String reportGuid = RCPDataTableCellUtils.getString(data, i, "REPORTGUID");
            String chartType = RCPDataTableCellUtils.getString(data, i, "CHARTTYPE");
            if (TextUtils.equals("-1", chartType)) {
                results.add(new ReportItem(reportGuid, "table", RCPDataTableCellUtils.getString(data, i, "NAME")));
                keyMap.put(reportGuid, true);
                continue;
            }

            if (!keyMap.containsKey(reportGuid) || !keyMap.get(reportGuid)) {
                results.add(new ReportItem(reportGuid, "table", RCPDataTableCellUtils.getString(data, i, "NAME")));
                keyMap.put(reportGuid, true);
            }

            ReportItem reportItem = new ReportItem(reportGuid, "chart", RCPDataTableCellUtils.getString(data, i, "NAME"));
            reportItem.setChart(RCPDataTableCellUtils.getString(data, i, "SCHEMENAME"),
                    chartType,
                    RCPDataTableCellUtils.getString(data, i, "XCOLUMNNAME"),
                    RCPDataTableCellUtils.getString(data, i, "YCOLUMNNAME"));
            results.add(reportItem);
        }
        return results;
    }


    @Override
    public int getGroupCount() {
        if (isFiltering()) {
            return filteredGroups.size();
        } else {
            return groups.size();
        }
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Only keys with collected chart items have children; table groups report zero.
        String key = getGroup(groupPosition).key;
        if (chartItemsByKey.containsKey(key)) {
            return chartItemsByKey.get(key).size();
        }
        return 0;
    }

    @Override
    public ReportGroupMenuItem getGroup(int groupPosition) {
        if (isFiltering()) {
            return filteredGroups.get(groupPosition);
        } else {
            return groups.get(groupPosition);
        }
    }

    @Override
    public ReportItem getChild(int groupPosition, int childPosition) {
        String key = getGroup(groupPosition).key;
        if (chartItemsByKey.containsKey(key)) {
            return chartItemsByKey.get(key).get(childPosition);
        }
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and hasStableIds is false, so nothing depends on an id surviving
        // a rebind or a filter change.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = new ReportMenuCell(context);
        }
        ReportMenuCell cell = (ReportMenuCell) view;
        ReportGroupMenuItem item = getGroup(groupPosition);
        // The type label serves as both the subtitle and the avatar name.
        String typeName = TextUtils.equals("table", item.type) ? "表格报表"
                : "图形报表";
        // The row is drawn highlighted only when it is expanded and actually has charts; groups
        // without charts also hide the more button.
        boolean hasMore = getChildrenCount(groupPosition) > 0;
        cell.setValue(item.name, typeName, typeName, isExpanded && hasMore, hasMore, true);
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = new ChartMenuCell(context);
        }
        ChartMenuCell cell = (ChartMenuCell) view;
        cell.setBackgroundColor(0xfff0f0f0);
        // The scheme name becomes the title and the axis columns fill the X and Y lines; child
        // rows are always highlighted.
        ReportItem item = getChild(groupPosition, childPosition);
        String title = item.schemeName;
        String xName = item.xColName;
        String yName = item.yColName;
        cell.setValue(title, xName, yName, true);
        return view;
    }


}
