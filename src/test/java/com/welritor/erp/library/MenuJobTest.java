package com.welritor.erp.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AbsListView;

import com.welritor.erp.example.ErpRun;
import com.welritor.erp.example.ExampleRun;
import com.welritor.erp.library.ui.phone.BillTemplateActivity;
import com.welritor.erp.library.ui.phone.MenuDetailActivity;
import com.welritor.health.pharmacy.client.ClientRun;
import com.welritor.stub.erp.ErpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** E5: the ERP menus from the example's home: subsystems, their functions with favourites, rights, a bill menu. */
@RunWith(ExampleRun.Runner.class)
public class MenuJobTest {

    @Test
    public void menusOpenTheirScreensWithinTheOperatorsRights() throws Exception {
        ErpServer server = ErpRun.startServer();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("home_start_drawer_item_id", 102).commit();
        Activity home = ErpRun.signIn();
        ClientRun.waitFor("the subsystems", () -> ClientRun.shows(home.getWindow().getDecorView(), "销售管理"));
        tapItem(home, "采购管理");
        Activity purchase = next(home);
        assertTrue(purchase instanceof MenuDetailActivity);
        ClientRun.waitFor("the functions", () -> ClientRun.shows(purchase.getWindow().getDecorView(), "采购订单"));

        row(ClientRun.text(purchase, "采购订单")).findViewById(android.R.id.checkbox).performClick();
        ClientRun.waitFor("the favourite removed", () -> server.store().where("menuFavorites", "MENUGUID", "MF-0101").isEmpty());

        ClientRun.waitFor("the functions again", () -> ClientRun.shows(purchase.getWindow().getDecorView(), "采购退货单"));
        tapItem(purchase, "采购退货单");
        ClientRun.waitFor("the refusal", () -> "王店长没有[采购退货单]的使用权限".equals(ClientRun.toast()));
        assertNull(ErpRun.opened(purchase));

        tapItem(purchase, "采购查询");
        Activity query = next(purchase);
        ClientRun.waitFor("the sub-menu", () -> ClientRun.shows(query.getWindow().getDecorView(), "采购订单查询"));
        tapItem(query, "采购订单查询");
        Activity bills = next(query);
        assertTrue(bills instanceof BillTemplateActivity);
        assertEquals("BT-CGDD", bills.getIntent().getStringExtra("BILLTEMPLATEGUID"));
    }

    /** Starts the screen the activity opens once the server allowed it. */
    static Activity next(Activity from) throws InterruptedException {
        ClientRun.waitFor("the next screen", () -> ErpRun.opened(from) != null);
        return ClientRun.next(from);
    }

    /** Taps the row of a list (ListView, ExpandableListView) that shows this text. */
    static void tapItem(Activity activity, String text) {
        View row = row(ClientRun.text(activity, text));
        AbsListView list = (AbsListView) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        ClientRun.idle();
    }

    /** The list row (a ListView's child) that holds the view. */
    static View row(View view) {
        while (!(view.getParent() instanceof AbsListView)) {
            view = (View) view.getParent();
        }
        return view;
    }
}
