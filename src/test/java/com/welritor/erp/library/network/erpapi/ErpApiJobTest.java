/*
 * Signs in to drawer page 201 and drives the cloud reports through the ERP-API stub: sign-in
 * leaves one stored token, a grid report loads, and after the server ends that token a reload
 * stores a second token and refills the grid. A line chart and a category-filtered pie are then
 * read through their grids, the pie's category picked by searching the data select picker.
 */
package com.welritor.erp.library.network.erpapi;

import static com.welritor.erp.library.ReportRun.column;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.ExpandableListView;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.LineChart;
import com.welritor.erp.example.ErpRun;
import com.welritor.erp.library.ErpScreens;
import com.welritor.erp.example.ExampleRun;
import com.welritor.erp.library.ReportRun;
import com.welritor.health.pharmacy.client.ClientRun;
import com.welritor.stub.erp.ErpApiServer;
import com.welritor.stub.erp.ErpServer;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;

/**
 * The ERP-API from the example's home (its cloud reports item): a token for the signed-in user, the BI menus,
 * a grid report, a line chart and a pie filtered through the ERP-API data select picker, all through the
 * {code, message, data} envelope; a token the server has ended is answered code 2, and the client takes a new
 * one and sends again.
 */
@RunWith(ExampleRun.Runner.class)
public class ErpApiJobTest {

    @Test
    public void reportsComeThroughTheTokenAndANewOneAfterItEnds() throws Exception {
        ErpServer server = ErpRun.startServer();
        Activity home = ErpScreens.signIn(201);
        ClientRun.waitFor("the cloud BI menus", () -> ClientRun.shows(home.getWindow().getDecorView(), "品类占比"));
        // One token row after sign-in shows that the signed-in user was issued a token before any
        // report was asked for.
        assertEquals(1, server.store().rows("apiTokens").size());

        ErpRun.tapListRow(home, "表格报表");
        Activity filter = ClientRun.next(home);
        ClientRun.waitFor("the filter", () -> ClientRun.shows(filter.getWindow().getDecorView(), "基础条件"));
        ClientRun.tap(filter, "查询");
        Activity grid = ClientRun.next(filter);
        // The pager label shows page 1 holding 6 rows, the same 6 values column() reads next.
        ClientRun.waitFor("the report", () -> ClientRun.shows(grid.getWindow().getDecorView(), "当前数据 1页(6)"));
        assertEquals(Arrays.asList("12800", "9100", "13650", "8800", "14900", "10200"), column(grid, "销售额"));

        // endTokens reports how many tokens it ended, expected to be the single one issued at
        // sign-in.
        assertEquals(1, ErpApiServer.endTokens(server.store()));
        // Action-bar item 1 makes the grid ask again with the ended token; a second token row
        // shows a new one was taken, and 6 grid rows show the report came back through it.
        ErpRun.tapMenuItem(grid, 1);
        ClientRun.waitFor("a new token", () -> server.store().rows("apiTokens").size() == 2);
        ClientRun.waitFor("the report again", () -> ReportRun.grid(grid).getDataRowCount() == 6);

        ErpRun.tapListRow(home, "图形报表");
        ErpRun.tapListRow(home, "销售额走势");
        Activity chartFilter = ClientRun.next(home);
        ClientRun.waitFor("the chart's filter", () -> ClientRun.shows(chartFilter.getWindow().getDecorView(), "基础条件"));
        ClientRun.tap(chartFilter, "查询");
        Activity chart = ClientRun.next(chartFilter);
        ClientRun.waitFor("the chart", () -> !ClientRun.findAll(chart.getWindow().getDecorView(), Chart.class, v -> true).isEmpty());
        assertTrue(ClientRun.findAll(chart.getWindow().getDecorView(), Chart.class, v -> true).get(0) instanceof LineChart);
        ErpRun.tapMenuItem(chart, 0);
        ClientRun.tap(ClientRun.topWindow(chart), "只显示表格");
        // The line chart's grid gives one sum per X value, three here.
        assertEquals(Arrays.asList("21900", "22450", "25100"), column(chart, "销售额"));

        ClientRun.type(home, "占比", EditorInfo.IME_ACTION_SEARCH);
        // As in BiJobTest.chart, the chart group is tapped only when the pie's row is hidden, so a
        // group that is already open stays open.
        if (!ErpRun.listShows(ClientRun.findAll(home.getWindow().getDecorView(), ExpandableListView.class, v -> true).get(0), "品类销售额")) {
            ErpRun.tapListRow(home, "图形报表");
        }
        ErpRun.tapListRow(home, "品类销售额");
        Activity pieFilter = ClientRun.next(home);
        // The pie's filter screen is ready once its start-month field shows.
        ClientRun.waitFor("the pie's filter", () -> ClientRun.shows(pieFilter.getWindow().getDecorView(), "起始月份"));
        ClientRun.tap(pieFilter, "品类");
        ClientRun.type(pieFilter, "感冒", EditorInfo.IME_ACTION_DONE);
        // Picker rows read code, tab, dash, tab, name; the wait covers the server's search answer.
        ClientRun.waitFor("the categories", () -> ClientRun.shows(pieFilter.getWindow().getDecorView(), "PL02\t-\t感冒用药"));
        ClientRun.tap(pieFilter, "PL02\t-\t感冒用药");
        ClientRun.tap(pieFilter, "查询");
        Activity pie = ClientRun.next(pieFilter);
        ClientRun.waitFor("the pie", () -> !ClientRun.findAll(pie.getWindow().getDecorView(), Chart.class, v -> true).isEmpty());
        ErpRun.tapMenuItem(pie, 0);
        ClientRun.tap(ClientRun.topWindow(pie), "只显示表格");
        // With one category chosen, the grid keeps a single row carrying that category's sum.
        assertEquals(Arrays.asList("感冒用药"), column(pie, "品类"));
        assertEquals(Arrays.asList("18300"), column(pie, "销售额"));
    }
}
