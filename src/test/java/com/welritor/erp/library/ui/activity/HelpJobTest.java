package com.welritor.erp.library.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import com.welritor.erp.example.ErpRun;
import com.welritor.erp.example.ExampleRun;
import com.welritor.erp.example.ExampleWebActivity;
import com.welritor.health.pharmacy.client.ClientRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * E19: the example's help item opens its web screen on the server's help page; a report's tip opens the
 * library's HelpActivity (OpenHelper.openHelpActivity) on the report help the app carries.
 */
@RunWith(ExampleRun.Runner.class)
public class HelpJobTest {

    @Test
    public void helpPagesOpenInTheirWebScreens() throws Exception {
        ErpRun.startServer();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("home_start_drawer_item_id", 101).commit();
        Activity home = ErpRun.signIn();

        ExampleRun.tapDrawerItem(home, "帮助");
        Activity web = ClientRun.next(home);
        assertTrue(web instanceof ExampleWebActivity);
        String page = ClientRun.page(ClientRun.findAll(web.getWindow().getDecorView(), WebView.class, v -> true).get(0));
        assertTrue(page, page.contains("<h1>移动ERP帮助</h1>") && page.contains("先激活盘点机"));

        ClientRun.waitFor("the BI menus", () -> ClientRun.shows(home.getWindow().getDecorView(), "品类占比"));
        ErpRun.tapListRow(home, "表格报表");
        Activity filter = ClientRun.next(home);
        ClientRun.waitFor("the filter", () -> ClientRun.shows(filter.getWindow().getDecorView(), "基础条件"));
        ClientRun.tap(filter, "查询");
        Activity report = ClientRun.next(filter);
        assertTrue(ClientRun.dialogShows("小提示"));
        ClientRun.tapInDialog("查看帮助");
        Activity help = ClientRun.next(report);
        assertTrue(help instanceof HelpActivity);
        assertTrue(ClientRun.shows(help.getWindow().getDecorView(), "报表帮助"));
        WebView view = ClientRun.findAll(help.getWindow().getDecorView(), WebView.class, v -> true).get(0);
        assertEquals("file:///android_asset/web/report_help.html", shadowOf(view).getLastLoadedUrl());
        try (InputStream in = help.getAssets().open("web/report_help.html")) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<html"));
        }
    }
}
