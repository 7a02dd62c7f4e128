package com.welritor.erp.library.ui.inventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.welritor.erp.example.ErpRun;
import com.welritor.erp.library.ErpScreens;
import com.welritor.erp.example.ExampleRun;
import com.welritor.erp.library.R;
import com.welritor.erp.library.ui.cells.MenuListCell;
import com.welritor.health.pharmacy.client.ClientRun;
import com.welritor.stub.erp.ErpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * Stock-taking from the example's ERP menus: the counting device activated, a scope picked, the scope's plan
 * counted goods by goods and batch by batch (a zero quantity refused) or by scanned serial numbers (pickers and serial
 * screen with dark titles), the counts stored and shown back, the plan completed; then, in head-office mode, a plan
 * picked (its name whole in the row, measured as drawn: native graphics), the recount table made from the counts
 * of the chosen device (none chosen refused), an item recounted, goods spot-checked and the spot check completed.
 */
@RunWith(ExampleRun.Runner.class)
public class InventoryJobTest {

    @Test
    public void countsGoodsOfTheScopesPlan() throws Exception {
        // The server is kept so that its store can be read after each UI step.
        ErpServer server = ErpRun.startServer();
        Activity home = ErpScreens.signIn(102);
        Activity inventory = openScope(home);
        tapMenuEntry(inventory, "盘点");
        Activity count = ErpScreens.next(inventory);

        // The goods are searched by name. The batch line shows a book quantity of 60 and nothing
        // counted yet.
        pick(count, "阿莫西林", "SP001\t-\t阿莫西林胶囊", "B261001\t-\t2028-09-30", "BOOKQUANTITY:60\t-\t已盘数量:0");
        EditText quantity = count.findViewById(R.id.inventory_concrete_quantity);
        // A zero quantity is refused with a toast, and no count is stored.
        quantity.setText("0");
        count.findViewById(R.id.inventory_check).performClick();
        assertEquals("盘点数量输入不符合", ClientRun.toast());
        // submit waits for the success toast before the next goods are picked.
        submit(count, "24");
        // A numeric query also finds SP002 and lists its single batch.
        pick(count, "6901234500028", "SP002\t-\t板蓝根颗粒", "K260815\t-\t2028-08-14", "BOOKQUANTITY:86\t-\t已盘数量:0");
        submit(count, "10");

        // Rows come back in store order: the first count, then the second.
        List<ObjectNode> counts = server.store().rows("inventoryCounts");
        // For example, goods SP001, batch B261001, quantity 24 and the activated device's code
        // PDJ001.
        assertEquals("SP001 B261001 24 PDJ001", line(counts.get(0)));
        assertEquals("SP002 K260815 10 PDJ001", line(counts.get(1)));
        // At least one stored session has a FACADE starting with "inventory/".
        assertTrue(server.store().rows("sessions").stream().anyMatch(session -> session.get("FACADE").asText().startsWith("inventory/")));

        ((EditText) count.findViewById(R.id.scancode_value)).setText("SP004");
        // SP004 is picked by serial numbers instead of by batch.
        count.findViewById(R.id.scancode_submit).performClick();
        Activity select = ErpScreens.next(count);
        ClientRun.waitFor("the goods", () -> ClientRun.shows(select.getWindow().getDecorView(), "SP004\t-\t布洛芬缓释胶囊"));
        // 0xff212121 is an opaque dark gray in ARGB form, and the serial screen's title below is
        // checked against the same color.
        assertEquals(0xff212121, ClientRun.text(select, "盘点商品选择").getCurrentTextColor());
        ClientRun.tap(select, "SP004\t-\t布洛芬缓释胶囊");
        Activity serials = ErpScreens.next(select);
        assertEquals(0xff212121, ClientRun.text(serials, "序列号").getCurrentTextColor());
        // Each serial is typed into the first shown input and added with the first shown image
        // button.
        for (String serial : new String[]{"SN-I260620-0001", "SN-I260620-0002"}) {
            ClientRun.findAll(serials.getWindow().getDecorView(), EditText.class, v -> true).get(0).setText(serial);
            ClientRun.findAll(serials.getWindow().getDecorView(), ImageButton.class, v -> true).get(0).performClick();
        }
        // This taps the serial screen's first menu item, which confirms the entered serials.
        ErpRun.tapMenuItem(serials, 0);
        // Results go back innermost first: from the serial screen to the goods picker, then from
        // the goods picker to the count screen.
        ClientRun.returnResult(select, serials);
        ClientRun.returnResult(count, select);
        count.findViewById(R.id.inventory_check).performClick();
        // Here the test waits for a third stored row rather than for the success toast.
        ClientRun.waitFor("the serials stored", () -> counts.size() == 3);
        // The batch is empty, hence two spaces after SP004. The quantity 2 equals the number of
        // serials, and SN holds them joined with ';', last entered first.
        assertEquals("SP004  2 PDJ001 SN-I260620-0002;SN-I260620-0001", line(counts.get(2)) + " " + counts.get(2).get("SN").asText());
        // Picking SP001 again now shows 24 in the batch line, the quantity stored above.
        pick(count, "SP001", "SP001\t-\t阿莫西林胶囊", "B261001\t-\t2028-09-30", "BOOKQUANTITY:60\t-\t已盘数量:24");
        assertEquals("24", ((TextView) count.findViewById(R.id.inventory_checked_quantity)).getText().toString());

        // The menu's completion entry shows a dialog fragment tagged "inventory_complete" once the
        // app is ready.
        tapMenuEntry(inventory, "盘点完成");
        ClientRun.waitFor("the completion", () -> ((FragmentActivity) inventory).getSupportFragmentManager().findFragmentByTag("inventory_complete") != null);
        View completion = ((DialogFragment) ((FragmentActivity) inventory).getSupportFragmentManager().findFragmentByTag("inventory_complete")).getDialog().getWindow().getDecorView();
        completion.findViewById(R.id.exec_inventory_complete).performClick();
        ClientRun.waitFor("the plan completed", () -> ClientRun.shows(completion, "盘点完成"));
        // After completion the plan's STATE reads "1".
        assertEquals("1", server.store().find("inventoryPlans", "BILLNO", "PD20261201001").get("STATE").asText());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void recountsAndSpotChecksAPickedPlan() throws Exception {
        ErpServer server = ErpRun.startServer();
        // The stored config switches to head-office mode before sign-in and device activation.
        server.store().rows("inventoryConfigs").get(0).put("BILLTYPE", "HEAD");
        Activity inventory = openInventory(ErpScreens.signIn(102));
        ErpRun.tapListRow(inventory, "盘点方案");
        Activity plans = ClientRun.next(inventory);
        ((EditText) plans.findViewById(R.id.input)).setText("东门");
        plans.findViewById(R.id.query).performClick();
        ClientRun.waitFor("the plans", () -> ClientRun.shows(plans.getWindow().getDecorView(), "PD20261201001\t-\t东门店12月盘点"));
        ClientRun.tap(plans, "PD20261201001\t-\t东门店12月盘点");
        ClientRun.returnResult(inventory, plans);
        // An ellipsis count of 0 on the first line means the plan's name is shown whole.
        assertEquals(0, ClientRun.text(inventory, "东门店12月盘点").getLayout().getEllipsisCount(0));
        tapMenuEntry(inventory, "盘点");
        Activity count = ErpScreens.next(inventory);
        pick(count, "SP001", "SP001\t-\t阿莫西林胶囊", "B261001\t-\t2028-09-30", "BOOKQUANTITY:60\t-\t已盘数量:0");
        submit(count, "24");

        tapMenuEntry(inventory, "复盘表");
        // next passes over picker screens started earlier and starts the recount table screen.
        Activity table = next(inventory, InventoryAgainTableActivity.class);
        ClientRun.waitFor("the recount table screen", () -> table.findViewById(R.id.inventory_again_table_create) != null);
        table.findViewById(R.id.inventory_again_table_create).performClick();
        // Creating a table before a device is chosen is refused with a toast.
        assertEquals("未盘点机", ClientRun.toast());
        table.findViewById(R.id.inventory_again_table_setup_device).performClick();
        ClientRun.waitFor("the devices", () -> ((FragmentActivity) table).getSupportFragmentManager().findFragmentByTag("devices") != null);
        View devices = ((DialogFragment) ((FragmentActivity) table).getSupportFragmentManager().findFragmentByTag("devices")).getDialog().getWindow().getDecorView();
        // The device list loads from the server, so the test waits for PDJ001 before tapping it.
        ClientRun.waitFor("the device list", () -> ErpRun.listShows(devices, "PDJ001"));
        ErpRun.tapListRow(devices, "PDJ001");
        devices.findViewById(R.id.ok).performClick();
        ((EditText) table.findViewById(R.id.inventory_again_table_sysl)).setText("50");
        ((EditText) table.findViewById(R.id.inventory_again_table_lssysl)).setText("100000");
        // The table is created once a device is chosen and both fields are filled.
        table.findViewById(R.id.inventory_again_table_create).performClick();
        // The table screen finishes once the recount table is made.
        ClientRun.waitFor("the recount table", () -> table.isFinishing());
        StringBuilder items = new StringBuilder();
        for (ObjectNode item : server.store().rows("inventoryAgainItems")) {
            items.append(item.get("GOODSID").asText()).append(' ').append(item.get("BATCHNO").asText()).append(';');
        }
        // Each stored recount item is written as "goods batch;", in store order.
        assertEquals("SP001 B261102;SP002 K260815;SP004 I260620;", items.toString());

        tapMenuEntry(inventory, "复盘");
        Activity recount = next(inventory, InventoryAgainActivity.class);
        // The recount screen lists its first item, batch B261102.
        ClientRun.waitFor("the first item", () -> ErpRun.listShows(recount.findViewById(R.id.data_frame), "B261102"));
        ((EditText) recount.findViewById(R.id.inventory_concrete_quantity)).setText("58");
        // Submitting 58 moves the screen on to the next item, K260815.
        recount.findViewById(R.id.inventory_check).performClick();
        ClientRun.waitFor("the second item", () -> ErpRun.listShows(recount.findViewById(R.id.data_frame), "K260815"));
        assertEquals("SP001 B261102 58 PDJ001", line(server.store().rows("inventoryAgainCounts").get(0)));

        tapMenuEntry(inventory, "抽盘");
        Activity spot = next(inventory, InventorySpotCheckActivity.class);
        // The spot-check screen first shows a mode dialog, and the test waits until that latest
        // dialog is no longer showing.
        ClientRun.waitFor("the spot-check mode", () -> !ShadowDialog.getLatestDialog().isShowing());
        pick(spot, "SP002", "SP002\t-\t板蓝根颗粒", "K260815\t-\t2028-08-14", "BOOKQUANTITY:86\t-\t已盘数量:0");
        ((EditText) spot.findViewById(R.id.inventory_concrete_quantity)).setText("85");
        spot.findViewById(R.id.inventory_check).performClick();
        // The test polls until the spot check is stored, then compares its first row.
        ClientRun.waitFor("the spot check stored", () -> !server.store().rows("inventorySpotChecks").isEmpty());
        assertEquals("SP002 K260815 85 PDJ001", line(server.store().rows("inventorySpotChecks").get(0)));

        tapMenuEntry(inventory, "抽盘完成");
        ClientRun.waitFor("the completion", () -> ((FragmentActivity) inventory).getSupportFragmentManager().findFragmentByTag("inventory_spotcheck_complete") != null);
        View completion = ((DialogFragment) ((FragmentActivity) inventory).getSupportFragmentManager().findFragmentByTag("inventory_spotcheck_complete")).getDialog().getWindow().getDecorView();
        completion.findViewById(R.id.exec_inventory_spotcheck_complete).performClick();
        // The close button becomes visible once completion has finished.
        ClientRun.waitFor("the spot check completed", () -> completion.findViewById(R.id.exec_inventory_spotcheck_close).getVisibility() == View.VISIBLE);
        // The completed spot check leaves a SPOTCHECKED field on the plan.
        assertTrue(server.store().find("inventoryPlans", "BILLNO", "PD20261201001").has("SPOTCHECKED"));
    }

    @Test
    public void spotChecksGoodsBySerials() throws Exception {
        ErpServer server = ErpRun.startServer();
        // With this spot-check type the flow below records SP004 by serial, with no batch.
        server.store().rows("inventoryConfigs").get(0).put("SPOTCHECKTYPE", "3");
        Activity inventory = openScope(ErpScreens.signIn(102));
        tapMenuEntry(inventory, "抽盘");
        Activity spot = ErpScreens.next(inventory);
        ClientRun.waitFor("the spot-check mode", () -> !ShadowDialog.getLatestDialog().isShowing());
        ((EditText) spot.findViewById(R.id.scancode_value)).setText("SP004");
        spot.findViewById(R.id.scancode_submit).performClick();
        Activity select = ErpScreens.next(spot);
        ClientRun.waitFor("the goods", () -> ClientRun.shows(select.getWindow().getDecorView(), "SP004\t-\t布洛芬缓释胶囊"));
        ClientRun.tap(select, "SP004\t-\t布洛芬缓释胶囊");
        Activity serials = ErpScreens.next(select);
        ClientRun.findAll(serials.getWindow().getDecorView(), EditText.class, v -> true).get(0).setText("SN-I260620-0001");
        ClientRun.findAll(serials.getWindow().getDecorView(), ImageButton.class, v -> true).get(0).performClick();
        ErpRun.tapMenuItem(serials, 0);
        ClientRun.returnResult(select, serials);
        ClientRun.returnResult(spot, select);
        spot.findViewById(R.id.inventory_check).performClick();
        ClientRun.waitFor("the spot check stored", () -> !server.store().rows("inventorySpotChecks").isEmpty());
        ObjectNode check = server.store().rows("inventorySpotChecks").get(0);
        // One serial gives quantity 1. The empty batch again leaves two spaces.
        assertEquals("SP004  1 PDJ001 SN-I260620-0001", line(check) + " " + check.get("SN").asText());
    }

    /** From the example's ERP menus to the stock-taking menu, the counting device activated. */
    private static Activity openInventory(Activity home) throws InterruptedException {
        Activity inventory = ErpScreens.openMenu(home, "报表与盘点", "盘点");
        // The activation prompt must show before its row can be tapped.
        ClientRun.waitFor("the counting device", () -> ClientRun.shows(inventory.getWindow().getDecorView(), "请激活..."));
        ErpRun.tapListRow(inventory, "激活盘点机设备");
        // PDJ001 is the activated device's code, and every stored count above carries it.
        ClientRun.waitFor("the device's code", () -> ClientRun.shows(inventory.getWindow().getDecorView(), "PDJ001"));
        return inventory;
    }

    /** The stock-taking menu with scope MD01 picked (store mode). */
    private static Activity openScope(Activity home) throws InterruptedException {
        Activity inventory = openInventory(home);
        ErpRun.tapListRow(inventory, "盘点范围");
        Activity scopes = ClientRun.next(inventory);
        // The scope search is started with the keyboard's search action.
        ClientRun.type(scopes, "东门", EditorInfo.IME_ACTION_SEARCH);
        ClientRun.waitFor("the scopes", () -> ClientRun.shows(scopes.getWindow().getDecorView(), "MD01\t-\t东门店"));
        ClientRun.tap(scopes, "MD01\t-\t东门店");
        // The chosen scope is returned to the menu screen, which started the scope screen for a
        // result.
        ClientRun.returnResult(inventory, scopes);
        return inventory;
    }

    /**
     * The screen of this class that from started; the pickers' screens started before it (a batch picker the goods
     * picker opened once more as it closed) are passed over.
     */
    private static Activity next(Activity from, Class<? extends Activity> type) throws InterruptedException {
        // Started intents of other classes are dropped until the wanted class is next. Polling
        // covers screens that start only after a reply, such as a batch picker reopened by the
        // closing goods picker.
        ClientRun.waitFor("the " + type.getSimpleName(), () -> {
            while (ErpRun.opened(from) != null && !ErpRun.opened(from).getComponent().getClassName().equals(type.getName())) {
                shadowOf(from).getNextStartedActivity();
            }
            return ErpRun.opened(from) != null;
        });
        // ClientRun.next then builds the wanted screen from that intent.
        return ClientRun.next(from);
    }

    /**
     * Searches the goods on the count screen, picks the goods and then the batch (whose picker shows the batch's
     * line, e.g. its counted quantity); the pickers' results go back to the count screen.
     */
    private static void pick(Activity count, String query, String goods, String batch, String batchLine) throws InterruptedException {
        ((EditText) count.findViewById(R.id.scancode_value)).setText(query);
        // Submitting the scan code opens the goods picker.
        count.findViewById(R.id.scancode_submit).performClick();
        Activity select = ErpScreens.next(count);
        ClientRun.waitFor("the goods", () -> ClientRun.shows(select.getWindow().getDecorView(), goods));
        ClientRun.tap(select, goods);
        Activity batches = ErpScreens.next(select);
        // The test waits for the batch line rather than the batch, because the line carries the
        // quantities, for example a counted quantity of 24 after an earlier submit.
        ClientRun.waitFor("the batches", () -> ClientRun.shows(batches.getWindow().getDecorView(), batchLine));
        ClientRun.tap(batches, batch);
        // The batch result goes to the goods picker first, then the goods picker's result goes to
        // the count screen.
        ClientRun.returnResult(select, batches);
        ClientRun.returnResult(count, select);
    }

    /**
     * Enters the quantity, submits it and waits until the latest toast reads exactly "成功".
     */
    private static void submit(Activity count, String quantity) throws InterruptedException {
        ((EditText) count.findViewById(R.id.inventory_concrete_quantity)).setText(quantity);
        count.findViewById(R.id.inventory_check).performClick();
        ClientRun.waitFor("the count stored", () -> "成功".equals(ClientRun.toast()));
    }

    private static String line(ObjectNode count) {
        // For example, "SP001 B261001 24 PDJ001". An empty BATCHNO leaves two adjacent spaces.
        return count.get("GOODSID").asText() + " " + count.get("BATCHNO").asText() + " " + count.get("QUANTITY").asText() + " " + count.get("DEVICECODE").asText();
    }

    /** Taps the entry of the inventory menu's function row. */
    private static void tapMenuEntry(Activity inventory, String entry) {
        // The function row is searched in the first shown list. Its rows are built fresh from the
        // adapter, with no recycled view passed in.
        AbsListView list = ClientRun.findAll(inventory.getWindow().getDecorView(), AbsListView.class, v -> true).get(0);
        for (int position = 0; position < list.getCount(); position++) {
            View row = list.getAdapter().getView(position, null, list);
            if (row instanceof MenuListCell) {
                // The first MenuListCell row is tapped at the view showing the entry, or at its
                // nearest clickable ancestor.
                ClientRun.tap(row, entry);
                return;
            }
        }
        // A list with no MenuListCell row fails the test.
        throw new AssertionError("no function row");
    }
}
