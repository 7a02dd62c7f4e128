package com.welritor.erp.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.AbsListView;
import android.widget.EditText;
import android.support.v7.widget.RecyclerView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.welritor.erp.example.ErpRun;
import com.welritor.erp.example.ExampleRun;
import com.welritor.erp.library.ui.bill.BillApproveActionActivity;
import com.welritor.erp.library.ui.bill.filter.BillFilterFragment;
import com.welritor.erp.library.ui.card.CardEditTextPreference;
import com.welritor.erp.library.ui.phone.BillFormDetailActivity;
import com.welritor.health.pharmacy.client.ClientRun;
import com.welritor.stub.erp.ErpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The bill jobs from the example's menus: the list, the detail and its approval. */
@RunWith(ExampleRun.Runner.class)
public class BillJobsTest {
    private ErpServer server;
    private Activity home;
    private Activity list;

    @Before
    public void openPurchaseOrders() throws Exception {
        server = ErpRun.startServer();
        home = ErpScreens.signIn(102);
        list = ErpScreens.openMenu(home, "采购管理", "采购订单");
        ClientRun.waitFor("the filter", () -> filter() != null && filter().findPreference("DWMC") != null);
    }

    /** The filter's search lists the newest page, "more" the next one, a supplier filter narrows it; an empty local search is refused. */
    @Test
    public void billListFiltersAndPages() throws Exception {
        search("");
        ErpScreens.waitShows(list, "CG20261212004");
        assertFalse(ClientRun.shows(list.getWindow().getDecorView(), "CG20261201001"));
        RecyclerView cards = list.findViewById(android.R.id.list);
        cards.scrollToPosition(cards.getAdapter().getItemCount() - 1);
        ClientRun.idle();
        ClientRun.tap(list, "加载更多");
        ErpScreens.waitShows(list, "CG20261201001");

        ClientRun.tap(list, "检索");
        assertEquals("筛选条件不能为空", ClientRun.toast());

        search("国药");
        View cardList = list.getWindow().getDecorView();
        ClientRun.waitFor("the filtered list", () -> !ClientRun.shows(cardList, "CG20261212004")
                && ClientRun.shows(cardList, "CG20261208003") && ClientRun.shows(cardList, "CG20261201001"));
    }

    /** The list shows a new bill's amount to the cent; it is approved from its detail (whose approval screen shows the amount to the cent too); rejecting it then is refused by the server and the approval screen stays; cancelling the approval reopens it. A declined confirmation leaves the command free to run again. */
    @Test
    public void approvalChangesTheStoredBill() throws Exception {
        search("");
        ErpScreens.waitShows(list, "CG20261208003");
        ErpScreens.waitShows(list, "3120.00");
        ErpScreens.tapCard(list, "CG20261208003");
        Activity detail = ErpScreens.next(list);
        assertTrue(detail instanceof BillFormDetailActivity);
        ErpScreens.waitShows(detail, "感冒药备货");
        ErpScreens.tapCommand(detail, 999, "审批");
        ClientRun.tapInDialog("放弃");
        assertEquals("取消执行!", ClientRun.toast());

        Activity approval = approve(detail, "通过审批");
        assertTrue(ClientRun.shows(approval.getWindow().getDecorView(), "3120.00"));
        assertEquals("已审核", server.store().find("bills", "GUID", "CG-0003").get("ZT").asText());
        Activity refused = approve(detail, "驳回审批");
        assertEquals("驳回审批执行异常!消息:单据CG20261208003为[已审核]，不能改为[已驳回]", ClientRun.toast());
        assertFalse(refused.isFinishing());
        approve(detail, "取消审批");
        assertEquals("未审核", server.store().find("bills", "GUID", "CG-0003").get("ZT").asText());
    }

    /** An edited bill keeps the change (its "替换" relation fills the target column), a correction too; a new one (amount 0.00) is refused without its supplier (a must field), then saved with its date and listed. */
    @Test
    public void addedAndEditedBillsAreStored() throws Exception {
        ((ObjectNode) server.store().find("billTemplates", "GUID", "BT-CGDD").path("PROPERTIES").path("HEAD").path("DWMC"))
                .put("RELATION", "替换").put("AIMFIELD", "BZ");
        search("九州通");
        ErpScreens.waitShows(list, "CG20261205002");
        ErpScreens.tapCard(list, "CG20261205002");
        Activity detail = ErpScreens.next(list);
        ErpScreens.waitShows(detail, "九州通医药集团");
        ErpScreens.tapCommand(detail, 999, "修改");
        Activity edit = ErpScreens.next(detail);
        ErpScreens.waitShows(edit, "九州通医药集团");
        type(edit, "供应商", "华润医药商业");
        save(edit);
        ClientRun.waitFor("the saved bill", edit::isFinishing);
        assertEquals("华润医药商业", server.store().find("bills", "GUID", "CG-0002").get("DWMC").asText());
        assertEquals("华润医药商业", server.store().find("bills", "GUID", "CG-0002").get("BZ").asText());
        Activity saved = ErpScreens.next(edit);
        ErpScreens.waitShows(saved, "华润医药商业");

        ErpScreens.tapCommand(saved, 999, "批改");
        ClientRun.tapInDialog("确定");
        Activity correct = ErpScreens.next(saved);
        ErpScreens.waitShows(correct, "可以批改的项");
        ErpScreens.tapItem(correct, "可以批改的项");
        AbsListView choices = ClientRun.findAll(ClientRun.dialog().getWindow().getDecorView(), AbsListView.class, v -> true).get(0);
        choices.performItemClick(choices.getChildAt(0), 0, 0);
        ClientRun.idle();
        ErpScreens.tapItem(correct, "备注");
        ClientRun.findAll(ClientRun.dialog().getWindow().getDecorView(), EditText.class, v -> true).get(0).setText("到货后补发票");
        ((AlertDialog) ClientRun.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ClientRun.idle();
        ClientRun.tap(correct, "执行更正");
        ClientRun.waitFor("the correction", correct::isFinishing);
        assertEquals("到货后补发票", server.store().find("bills", "GUID", "CG-0002").get("BZ").asText());

        ErpScreens.tapCommand(list, 3, "新增采购订单");
        Activity add = ErpScreens.next(list);
        ErpScreens.waitShows(add, "供应商");
        ErpScreens.waitShows(add, "0.00");
        save(add);
        assertEquals("[供应商]\t为必录项,不能为空!", ClientRun.toast());
        type(add, "供应商", "国药控股湖北有限公司");
        save(add);
        ClientRun.waitFor("the new bill", add::isFinishing);
        ErpScreens.waitShows(ErpScreens.next(add), "国药控股湖北有限公司");
        String number = server.store().where("bills", "TEMPLATE", "BT-CGDD").get(4).get("DJBH").asText();
        assertFalse(server.store().where("bills", "TEMPLATE", "BT-CGDD").get(4).get("RQ").asText().isEmpty());
        search("");
        ErpScreens.waitShows(list, number);
    }

    /** Taps the edit screen's field, types the value in the field's page and confirms it (the server checks it). */
    private static void type(Activity edit, String field, String value) throws InterruptedException {
        ErpScreens.tapCard(edit, field);
        ClientRun.findAll(edit.getWindow().getDecorView(), EditText.class, t -> true).get(0).setText(value);
        ErpRun.tapMenuItem(edit, 0);
        ClientRun.waitFor("the field's page to close", () -> ClientRun.findAll(edit.getWindow().getDecorView(), EditText.class, t -> true).isEmpty());
    }

    /** The edit screen's "保存" with its confirmation. */
    private static void save(Activity edit) throws InterruptedException {
        ErpScreens.tapCommand(edit, 1, "保存");
        ClientRun.waitFor("the confirmation", () -> ClientRun.dialogShows("是否确定保存当前内容？"));
        ClientRun.tapInDialog("确定");
    }

    private void search(String supplier) {
        ((CardEditTextPreference) filter().findPreference("DWMC")).setText(supplier);
        filter().getView().findViewById(R.id.bill_filter_do_search).performClick();
        ClientRun.idle();
    }

    /** The filter in the list's drawer (which Robolectric, drawing no frames, never slides open). */
    private BillFilterFragment filter() {
        return (BillFilterFragment) ((FragmentActivity) list).getSupportFragmentManager().findFragmentById(R.id.left_drawer);
    }

    /** The detail's "审批" command opens the approval screen; one of its commands runs after the confirmation. Returns the approval screen. */
    private Activity approve(Activity detail, String command) throws InterruptedException {
        ErpScreens.tapCommand(detail, 999, "审批");
        ClientRun.tapInDialog("确定");
        Activity approval = ErpScreens.next(detail);
        assertTrue(approval instanceof BillApproveActionActivity);
        ErpScreens.waitShows(approval, command);
        ClientRun.tap(approval, command);
        ClientRun.waitFor("the confirmation", () -> ClientRun.dialogShows(command));
        ClientRun.tapInDialog("确定");
        ClientRun.waitFor("the command's end", () -> approval.isFinishing() || ClientRun.toast() != null && ClientRun.toast().startsWith(command));
        ClientRun.returnResult(detail, approval);
        return approval;
    }
}
