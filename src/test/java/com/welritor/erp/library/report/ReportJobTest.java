package com.welritor.erp.library.report;

import static com.welritor.erp.library.ReportRun.column;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.welritor.erp.example.ErpRun;
import com.welritor.erp.example.ExampleRun;
import com.welritor.erp.library.ReportRun;
import com.welritor.erp.library.ui.phone.ReportFiltersActivity;
import com.welritor.health.pharmacy.client.ClientRun;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;

/**
 * E9: grid reports from the example's ERP home: the filter screen the server defines, the data it filters,
 * pages and groups, and the check that a group-by choice is made.
 */
@RunWith(ExampleRun.Runner.class)
public class ReportJobTest {

    @Test
    public void filtersPagesAndGroupsReports() throws Exception {
        ErpRun.startServer();
        Activity home = ErpRun.signIn();

        Activity filters = open(home, "门店销售日报", "RPT-SALES-DAY", "最低金额");
        ReportRun.enter(filters, "最低金额", "150");
        ClientRun.tap(filters, "查询");
        Activity sales = ClientRun.next(filters);
        ClientRun.waitFor("the first page", () -> ClientRun.shows(sales.getWindow().getDecorView(), "当前数据 1页(4)"));
        assertEquals(Arrays.asList("336.0", "450.0", "300.0", "171.0"), column(sales, "金额"));
        ErpRun.tapMenuItem(sales, 0);
        ClientRun.waitFor("the second page", () -> ClientRun.shows(sales.getWindow().getDecorView(), "当前数据 2页(5)"));
        assertEquals("南湖店", column(sales, "门店").get(4));

        Activity stockFilters = open(home, "商品库存", "RPT-STOCK", "汇总依据");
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

    /** Opens a report's filters as the ERP menu's report item does; returns them once the last one shows. */
    private static Activity open(Activity home, String title, String guid, String lastFilter) throws InterruptedException {
        Activity filters = ClientRun.start(new Intent(home, ReportFiltersActivity.class).putExtra("report_title", title).putExtra("report_guid", guid));
        ClientRun.waitFor("the report's filters", () -> ClientRun.shows(filters.getWindow().getDecorView(), lastFilter));
        return filters;
    }
}
