package com.welritor.erp.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.welritor.erp.example.ErpRun;
import com.welritor.erp.example.ExampleRun;
import com.welritor.erp.library.ui.components.DataSelectMoreCell;
import com.welritor.erp.library.ui.components.InputInfoLayout;
import com.welritor.health.pharmacy.client.ClientRun;

import org.junit.Test;
import org.junit.runner.RunWith;

/** E12: the example's goods picker: a search with no match is refused, a search pages through the matches and a row is picked. */
@RunWith(ExampleRun.Runner.class)
public class DataSelectJobTest {

    @Test
    public void pickerPagesThroughTheMatchesAndReturnsTheRowPicked() throws Exception {
        ErpRun.startServer();
        Activity home = ErpScreens.signIn(100);
        Activity picker = openPicker(home, "XYZ");
        ClientRun.waitFor("the refusal", picker::isFinishing);
        assertEquals("查询无数据,请更换检索条件", ClientRun.toast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());

        Activity goods = openPicker(home, "L");
        ErpScreens.waitShows(goods, "阿莫西林胶囊");
        RecyclerView list = goods.findViewById(R.id.dataselect_list_main);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        ClientRun.idle();
        ClientRun.findAll(list, DataSelectMoreCell.class, v -> true).get(0).performClick();
        ErpScreens.waitShows(goods, "感冒灵颗粒");
        ErpScreens.tapCard(goods, "感冒灵颗粒");
        assertTrue(goods.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(goods).getResultCode());
        assertEquals("SP0007", shadowOf(goods).getResultIntent().getStringExtra("SPBH"));
    }

    /** The home's "数据选择" item opens the picker; the user types the search and taps the search button. */
    private static Activity openPicker(Activity home, String search) throws InterruptedException {
        ExampleRun.tapDrawerItem(home, "数据选择");
        Activity picker = ErpScreens.next(home);
        InputInfoLayout input = picker.findViewById(R.id.input_info);
        input.scannerInputView.setText(search);
        input.searchBtn.performClick();
        ClientRun.idle();
        return picker;
    }
}
