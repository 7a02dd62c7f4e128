/*
 * Opens pickers from the signed-in home's drawer through openPicker, which taps the item, takes
 * the next screen, types into its InputInfoLayout and clicks search. Each test starts its own
 * ErpServer and signs in before any picker opens. A picker's outcome is read from Robolectric's
 * record of its result code and intent. The second test installs ShadowManagedDialogs so that the
 * supplier lookup's managed dialog is recorded and can later be queried by id.
 */
package com.welritor.erp.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.welritor.erp.example.ErpRun;
import com.welritor.erp.example.ExampleRun;
import com.welritor.erp.library.ui.components.DataSelectMoreCell;
import com.welritor.erp.library.ui.components.InputInfoLayout;
import com.welritor.health.pharmacy.client.ClientRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Map;

/**
 * The example's goods picker: a search with no match is refused, a search pages through the matches and a row
 * is picked; the library's own hosts: its goods picker (IndexTemplateActivity) and its supplier lookup
 * (JumpActivityForDataSelect), which lists the suppliers that match its value.
 */
@RunWith(ExampleRun.Runner.class)
public class DataSelectJobTest {

    @Test
    public void pickerPagesThroughTheMatchesAndReturnsTheRowPicked() throws Exception {
        // The server handle is not kept, because this test checks only screens and activity
        // results.
        ErpRun.startServer();
        Activity home = ErpScreens.signIn(100);
        Activity picker = openPicker(home, "数据选择", "XYZ");
        // A search that matches nothing makes the picker finish itself, with a toast and a
        // cancelled result.
        ClientRun.waitFor("the refusal", picker::isFinishing);
        assertEquals("查询无数据,请更换检索条件", ClientRun.toast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());

        // A second picker is opened from the same home, because the first has already finished.
        Activity goods = openPicker(home, "数据选择", "L");
        ErpScreens.waitShows(goods, "阿莫西林胶囊");
        RecyclerView list = goods.findViewById(R.id.dataselect_list_main);
        // Scrolling to the last position lets the list bind its end, where the test expects the
        // DataSelectMoreCell; idle runs that layout before findAll looks for the cell.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        ClientRun.idle();
        // Clicking the cell loads the next page; "感冒灵颗粒" is only waited for after it.
        ClientRun.findAll(list, DataSelectMoreCell.class, v -> true).get(0).performClick();
        ErpScreens.waitShows(goods, "感冒灵颗粒");
        ErpScreens.tapCard(goods, "感冒灵颗粒");
        // Tapping a card finishes the picker at once, with RESULT_OK and the row's SPBH as an
        // extra.
        assertTrue(goods.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(goods).getResultCode());
        assertEquals("SP0007", shadowOf(goods).getResultIntent().getStringExtra("SPBH"));
    }

    @Test
    @Config(shadows = ShadowManagedDialogs.class)
    public void libraryHostsPickAGoodsRowAndLookUpSuppliers() throws Exception {
        ErpRun.startServer();
        Activity home = ErpScreens.signIn(100);
        Activity goods = openPicker(home, "商品检索", "胶囊");
        ErpScreens.waitShows(goods, "连花清瘟胶囊");
        // The tapped row is not the one waited for first, so the returned SPBH shows that the
        // tapped row is the one passed back.
        ErpScreens.tapCard(goods, "布洛芬缓释胶囊");
        assertTrue(goods.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(goods).getResultCode());
        assertEquals("SP0002", shadowOf(goods).getResultIntent().getStringExtra("SPBH"));

        ExampleRun.tapDrawerItem(home, "供应商查询");
        Activity suppliers = ErpScreens.next(home);
        // getDialogById(0) returns a dialog only because ShadowManagedDialogs recorded it; the
        // lookup has finished loading once that dialog stops showing.
        ClientRun.waitFor("the stand-in's suppliers", () -> !shadowOf(suppliers).getDialogById(0).isShowing());
        assertEquals("供应商", suppliers.getActionBar().getTitle());
        // No toast means the lookup reported no error.
        assertNull(ClientRun.toast());
        // Only the suppliers that match the lookup's value are listed, so a third supplier is
        // absent.
        assertTrue(ErpRun.listShows(suppliers, "九州通医药集团") && ErpRun.listShows(suppliers, "华润医药商业"));
        assertFalse(ErpRun.listShows(suppliers, "国药控股湖北有限公司"));
    }

    /**
     * As on a device, showDialog(id, args) makes the dialog with onCreateDialog(id, args); Robolectric's asks
     * onCreateDialog(id), so a screen overriding only the two-argument form (JumpActivityForDataSelect) gets no
     * dialog recorded and its dismissDialog(id) throws.
     */
    @Implements(Activity.class)
    public static class ShadowManagedDialogs extends ShadowActivity {
        @Implementation
        @Override
        protected boolean showDialog(int id, Bundle args) {
            // dialogForId is ShadowActivity's private map of created dialogs; super.showDialog
            // reads the same map, so an entry added here is reused instead of created again.
            Map<Integer, Dialog> dialogs = ReflectionHelpers.getField(this, "dialogForId");
            // Only the first show of an id creates the dialog; later shows reuse it, as managed
            // dialogs do.
            if (!dialogs.containsKey(id)) {
                // The two-argument onCreateDialog is protected, so it is called by reflection on
                // the real activity.
                Dialog dialog = ReflectionHelpers.callInstanceMethod(realActivity, "onCreateDialog",
                        ClassParameter.from(int.class, id), ClassParameter.from(Bundle.class, args));
                // A null dialog returns false, as the platform's showDialog does when
                // onCreateDialog gives nothing.
                if (dialog == null) {
                    return false;
                }
                dialogs.put(id, dialog);
            }
            // super now finds the dialog in the map and shows it.
            return super.showDialog(id, args);
        }
    }

    /** The home's drawer item opens the picker; the user types the search and taps the search button. */
    private static Activity openPicker(Activity home, String item, String search) throws InterruptedException {
        ExampleRun.tapDrawerItem(home, item);
        Activity picker = ErpScreens.next(home);
        InputInfoLayout input = picker.findViewById(R.id.input_info);
        input.scannerInputView.setText(search);
        input.searchBtn.performClick();
        // idle runs the search's queued main-thread work before returning; callers still wait for
        // the server's rows with waitShows.
        ClientRun.idle();
        return picker;
    }
}
