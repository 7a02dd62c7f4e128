/*
 * Signs in to drawer page 101, where the BI menus load as an expandable list of groups, and checks
 * their search and two charts. A search narrows the groups read straight from the adapter; chart()
 * opens a menu entry's filter screen, optionally fills a store filter, runs the query, checks the
 * chart type and switches the report to its grid so column() can read the summed values. A second
 * test first gives a report's stored row bill states and checks that its filter screen shows that
 * filter.
 */
package com.welritor.erp.library.bi;

import static com.welritor.erp.library.ReportRun.column;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.PieChart;
import com.welritor.erp.example.ErpRun;
import com.welritor.erp.library.ErpScreens;
import com.welritor.erp.example.ExampleRun;
import com.welritor.erp.library.bi.model.ReportGroupMenuItem;
import com.welritor.health.pharmacy.client.ClientRun;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * BI reports from the example's home (the drawer's BI menus): the server's menus, searched; a chart's filter,
 * its data summed by the chart's X column, drawn as a pie and as bars beside the grid.
 */
@RunWith(ExampleRun.Runner.class)
public class BiJobTest {

    @Test
    public void chartsShowTheServersSums() throws Exception {
        ErpRun.startServer();
        Activity home = ErpScreens.signIn(101);
        ClientRun.waitFor("the BI menus", () -> ClientRun.shows(home.getWindow().getDecorView(), "品类占比"));
        // The searched word is passed with the search IME action, the same way the following
        // searches are sent.
        ClientRun.type(home, "库存", EditorInfo.IME_ACTION_SEARCH);
        // Group names repeat as the adapter holds them, so the expected list keeps the duplicates
        // and their order.
        assertEquals(Arrays.asList("月度销售", "月度销售", "品类占比", "品类占比"), groups(home));
        ClientRun.type(home, "占比", EditorInfo.IME_ACTION_SEARCH);
        assertEquals(Arrays.asList("品类占比", "品类占比"), groups(home));

        // A null store means the filter screen is queried with no store filter.
        Activity pie = chart(home, "品类销售额", null, PieChart.class);
        assertEquals(Arrays.asList("抗感染药", "感冒用药", "维矿类"), column(pie, "品类"));
        assertEquals(Arrays.asList("13300", "18300", "5800"), column(pie, "销售额"));

        // An empty search brings back the full menu before the next chart is looked for.
        ClientRun.type(home, "", EditorInfo.IME_ACTION_SEARCH);
        Activity bars = chart(home, "销售额与毛利", "东门", BarChart.class);
        assertEquals(Arrays.asList("12800", "13650", "14900"), column(bars, "销售额"));
        assertEquals(Arrays.asList("3100", "3380", "3720"), column(bars, "毛利"));
    }

    /** A chart whose report defines bill states shows their filter on the chart's filter screen. */
    @Test
    public void chartFilterShowsTheBillStates() throws Exception {
        // The report's stored row gets a BILLSTATE value before sign-in, so the filter screen
        // built from it should list that filter.
        ErpRun.startServer().store().find("reports", "GUID", "BI-CATEGORY").put("BILLSTATE", "单据状态;1&已审核;0&未审核");
        Activity home = ErpScreens.signIn(101);
        ClientRun.waitFor("the BI menus", () -> ClientRun.shows(home.getWindow().getDecorView(), "品类占比"));
        ClientRun.type(home, "占比", EditorInfo.IME_ACTION_SEARCH);
        ErpRun.tapListRow(home, "图形报表");
        ErpRun.tapListRow(home, "品类销售额");
        Activity filter = ClientRun.next(home);
        ClientRun.waitFor("the filter", () -> ClientRun.shows(filter.getWindow().getDecorView(), "基础条件"));
        assertTrue(ClientRun.shows(filter.getWindow().getDecorView(), "单据状态"));
    }

    /** Opens a chart of the BI menus with the store filter (null: none), drawn as this type; returns its screen showing the grid. */
    private static Activity chart(Activity home, String scheme, String store, Class<? extends Chart> type) throws InterruptedException {
        // The scheme's row is hidden inside a collapsed group; tapping the group row only when the
        // scheme is not listed keeps a group that is already open from being closed again.
        if (!ErpRun.listShows(menus(home), scheme)) {
            ErpRun.tapListRow(home, "图形报表");
        }
        ErpRun.tapListRow(home, scheme);
        Activity filter = ClientRun.next(home);
        ClientRun.waitFor("the filter", () -> ClientRun.shows(filter.getWindow().getDecorView(), "基础条件"));
        // When a store is given, its field is tapped, the store is typed with the done action, and
        // the filter screen's first action-bar item is tapped before querying.
        if (store != null) {
            ClientRun.tap(filter, "门店");
            ClientRun.type(filter, store, EditorInfo.IME_ACTION_DONE);
            ErpRun.tapMenuItem(filter, 0);
        }
        ClientRun.tap(filter, "查询");
        Activity report = ClientRun.next(filter);
        // chartOf returns null until the report holds a chart, which is what this wait polls for.
        ClientRun.waitFor("the chart", () -> chartOf(report) != null);
        assertTrue(type.isInstance(chartOf(report)));
        ErpRun.tapMenuItem(report, 0);
        // The overflow entry switches the report to its grid alone, which is what column() reads.
        ClientRun.tap(ClientRun.topWindow(report), "只显示表格");
        return report;
    }

    /** The names of the BI menu's groups, as its list holds them. */
    private static List<String> groups(Activity home) {
        // Groups are read from the adapter, so groups that are off screen or collapsed still
        // count.
        ExpandableListAdapter adapter = menus(home).getExpandableListAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            // Each group object is cast to ReportGroupMenuItem to read its name.
            names.add(((ReportGroupMenuItem) adapter.getGroup(i)).name);
        }
        return names;
    }

    private static ExpandableListView menus(Activity home) {
        // The home's first ExpandableListView is taken to be the BI menu.
        return ClientRun.findAll(home.getWindow().getDecorView(), ExpandableListView.class, v -> true).get(0);
    }

    private static Chart<?> chartOf(Activity report) {
        // Yields null instead of throwing while no chart exists, so waitFor can poll it.
        return ClientRun.findAll(report.getWindow().getDecorView(), Chart.class, v -> true).stream().findFirst().orElse(null);
    }
}
