/*
 * Walks the home's menus page after sign-in: it opens one subsystem's function screen, unticks a
 * favourite and waits until the stub server's store has dropped it, taps a function the operator
 * has no right to and checks the refusal toast and that no screen started, then follows a query
 * function through to a bill-template screen and checks the template id it was started with.
 */
package com.welritor.erp.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.welritor.erp.example.ErpRun;
import com.welritor.erp.example.ExampleRun;
import com.welritor.erp.library.ui.phone.BillTemplateActivity;
import com.welritor.erp.library.ui.phone.MenuDetailActivity;
import com.welritor.health.pharmacy.client.ClientRun;
import com.welritor.stub.erp.ErpServer;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The ERP menus from the example's home: subsystems, their functions with favourites, rights, a bill menu. */
@RunWith(ExampleRun.Runner.class)
public class MenuJobTest {

    @Test
    public void menusOpenTheirScreensWithinTheOperatorsRights() throws Exception {
        ErpServer server = ErpRun.startServer();
        // signIn stores 102 as the home's starting drawer page, which ErpScreens documents as the
        // menus page.
        Activity home = ErpScreens.signIn(102);
        // waitShows matches any view containing the text, so this only shows the subsystem list
        // has loaded; tapItem then needs a view whose text is exactly the row's.
        ErpScreens.waitShows(home, "销售管理");
        ErpScreens.tapItem(home, "采购管理");
        Activity purchase = ErpScreens.next(home);
        assertTrue(purchase instanceof MenuDetailActivity);
        ErpScreens.waitShows(purchase, "采购订单");

        // row() climbs from the label to the list's child, so the checkbox found is the one on
        // that same row and not on another row.
        ErpScreens.row(ClientRun.text(purchase, "采购订单")).findViewById(android.R.id.checkbox).performClick();
        // The favourite is removed on the server, where the store keys it by MENUGUID.
        ClientRun.waitFor("the favourite removed", () -> server.store().where("menuFavorites", "MENUGUID", "MF-0101").isEmpty());

        ErpScreens.waitShows(purchase, "采购退货单");
        ErpScreens.tapItem(purchase, "采购退货单");
        ClientRun.waitFor("the refusal", () -> "王店长没有[采购退货单]的使用权限".equals(ClientRun.toast()));
        // No started activity confirms the refusal stopped the function from opening.
        assertNull(ErpRun.opened(purchase));

        // waitItem waits for an exact-text view, because tapItem throws an AssertionError when no
        // view shows exactly this text.
        ErpScreens.waitItem(purchase, "采购查询");
        ErpScreens.tapItem(purchase, "采购查询");
        Activity query = ErpScreens.next(purchase);
        ErpScreens.waitShows(query, "采购订单查询");
        ErpScreens.tapItem(query, "采购订单查询");
        Activity bills = ErpScreens.next(query);
        assertTrue(bills instanceof BillTemplateActivity);
        // BILLTEMPLATEGUID is the extra the bill screen receives its template id through.
        assertEquals("BT-CGDD", bills.getIntent().getStringExtra("BILLTEMPLATEGUID"));
    }
}
