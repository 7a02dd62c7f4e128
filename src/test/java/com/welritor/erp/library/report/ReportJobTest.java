package com.welritor.erp.library.report;

import static com.welritor.erp.library.ReportRun.column;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;

import com.welritor.erp.example.ErpRun;
import com.welritor.erp.library.ErpScreens;
import com.welritor.erp.example.ExampleRun;
import com.welritor.erp.library.ReportRun;
import com.welritor.erp.library.ui.phone.ReportFiltersActivity;
import com.welritor.health.pharmacy.client.ClientRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

/**
 * Grid reports from the example's ERP menus: the filter screen the server defines, the data it filters,
 * pages and groups (a tapped row's details under a dark title; the grid's rows sized by their drawn text: native
 * graphics), and the check that a group-by choice is made.
 */
@RunWith(ExampleRun.Runner.class)
public class ReportJobTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void filtersPagesAndGroupsReports() throws Exception {
        ErpRun.startServer();
        Activity home = ErpScreens.signIn(102);
        ClientRun.waitFor("the subsystems", () -> ClientRun.shows(home.getWindow().getDecorView(), "报表与盘点"));
        ErpRun.tapListRow(home, "报表与盘点");
        Activity menus = ErpScreens.next(home);
        ClientRun.waitFor("the reports", () -> ClientRun.shows(menus.getWindow().getDecorView(), "商品库存"));

        Activity filters = open(menus, "门店销售日报", "最低金额");
        ReportRun.enter(filters, "最低金额", "150");
        ClientRun.tap(filters, "查询");
        Activity sales = ClientRun.next(filters);
        ClientRun.waitFor("the first page", () -> ClientRun.shows(sales.getWindow().getDecorView(), "当前数据 1页(4)"));
        assertEquals(Arrays.asList("336.0", "450.0", "300.0", "171.0"), column(sales, "金额"));
        long time = SystemClock.uptimeMillis();
        ReportRun.grid(sales).dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, 60, 0));
        ReportRun.grid(sales).dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 10, 60, 0));
        // Robolectric draws no frames, so the drawer the tapped row opened is put open at once.
        ClientRun.findAll(sales.getWindow().getDecorView(), DrawerLayout.class, v -> true).get(0).openDrawer(GravityCompat.END, false);
        ClientRun.idle();
        assertEquals(0xff212121, ClientRun.text(sales, "选中行 #2").getCurrentTextColor());
        ErpRun.tapMenuItem(sales, 0);
        ClientRun.waitFor("the second page", () -> ClientRun.shows(sales.getWindow().getDecorView(), "当前数据 2页(5)"));
        assertEquals("南湖店", column(sales, "门店").get(4));

        Activity stockFilters = open(menus, "商品库存", "汇总依据");
        ReportRun.enter(stockFilters, "商品名称", "胶囊");
        ClientRun.tap(stockFilters, "查询");
        assertEquals("检索条件[汇总依据]不符合", ClientRun.toast());
        ReportRun.choose(stockFilters, "汇总依据", "柜组");
        ClientRun.tap(stockFilters, "查询");
        Activity stock = ClientRun.next(stockFilters);
        ClientRun.waitFor("the grouped rows", () -> ClientRun.shows(stock.getWindow().getDecorView(), "当前数据 1页(1)"));
        assertEquals(Arrays.asList("西药柜"), column(stock, "柜组"));
        assertEquals(Arrays.asList("175"), column(stock, "库存"));
    }

    /** Taps the report's menu item; returns its filters once the last one shows. */
    private static Activity open(Activity menus, String title, String lastFilter) throws InterruptedException {
        ErpRun.tapListRow(menus, title);
        ClientRun.waitFor("the report's filters", () -> ErpRun.opened(menus) != null);
        Activity filters = ClientRun.next(menus);
        assertTrue(filters instanceof ReportFiltersActivity);
        ClientRun.waitFor("the report's filters", () -> ClientRun.shows(filters.getWindow().getDecorView(), lastFilter));
        return filters;
    }
}
