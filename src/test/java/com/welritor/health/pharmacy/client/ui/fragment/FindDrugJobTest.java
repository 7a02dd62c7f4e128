package com.welritor.health.pharmacy.client.ui.fragment;

import static com.welritor.health.pharmacy.client.ClientRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.welritor.health.pharmacy.client.ClientRun;
import com.welritor.health.pharmacy.client.R;
import com.welritor.health.pharmacy.client.ui.activity.UploadPrescriptionJobTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/** Find a drug by keyword (paged search sheet) or barcode, on the upload screen's drug page. */
@RunWith(ClientRun.Runner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FindDrugJobTest {

    @Before
    public void setUp() throws Exception {
        startServer();
    }

    /** Logs in, opens "处方上传" from home and its drug page. */
    static Activity openDrugPage() throws Exception {
        Activity upload = UploadPrescriptionJobTest.openUpload(login());
        text(upload, "添加药品").performClick();
        idle();
        return upload;
    }

    /** Opens the search sheet and searches the keyword; returns the sheet's window. */
    static View search(Activity upload, String keyword) {
        upload.findViewById(R.id.layout_search).performClick();
        idle();
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        findAll(sheet, EditText.class, v -> true).get(0).setText(keyword);
        text(sheet, "搜索").performClick();
        idle();
        return sheet;
    }

    /** What the sheet says it found. */
    static String count(View sheet) {
        return ((TextView) sheet.findViewById(R.id.tv_search_size)).getText().toString();
    }

    /** The user swipes the list to its end. */
    static void scrollToEnd(RecyclerView list) {
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void findsDrugsPageByPageAndAddsThePickedOne() throws Exception {
        Activity upload = openDrugPage();
        View sheet = search(upload, "1000");
        waitFor("the first page", () -> "10".equals(count(sheet)));
        RecyclerView found = sheet.findViewById(R.id.recycler);
        // a keyword typed but not searched yet doesn't change the pages of the one listed
        findAll(sheet, EditText.class, v -> true).get(0).setText("阿莫西林");
        scrollToEnd(found);
        waitFor("the second page", () -> "12".equals(count(sheet)));
        scrollToEnd(found);
        waitFor("the end of the list", () -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));

        findAll(row(text(sheet, "小儿氨酚黄那敏颗粒")), CheckBox.class, v -> true).get(0).performClick();
        idle();
        View added = row(text(upload, "小儿氨酚黄那敏颗粒"));
        for (String dosage : new String[]{"6g*10袋", "冲服", "3", "一日3次", "1", "袋"}) {
            text(added, dosage);
        }
        assertEquals(1, ((RecyclerView) upload.findViewById(R.id.recycler)).getAdapter().getItemCount());
    }

    @Test
    public void drugSearchRules() throws Exception {
        ObjectNode seed = (ObjectNode) new ObjectMapper().readTree(new File("stubs/com/welritor/stub/server/seed.json"));
        ((ObjectNode) seed.withArray("drugs").get(1)).put("GOODSSPEC", "");
        File noSpec = File.createTempFile("seed-nospec", ".json");
        noSpec.deleteOnExit();
        new ObjectMapper().writeValue(noSpec, seed);
        startServer(noSpec.getPath());
        Activity upload = openDrugPage();
        RecyclerView drugs = upload.findViewById(R.id.recycler);
        // no keyword: nothing is asked
        search(upload, "");
        assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
        ShadowDialog.getLatestDialog().dismiss();
        idle();

        // a drug already on the list is not added twice
        View first = search(upload, "阿莫西林");
        waitFor("the drug found", () -> shows(first, "阿莫西林胶囊"));
        findAll(first, CheckBox.class, v -> true).get(0).performClick();
        idle();
        View again = search(upload, "阿莫西林");
        waitFor("the drug found again", () -> shows(again, "阿莫西林胶囊"));
        findAll(again, CheckBox.class, v -> true).get(0).performClick();
        idle();
        assertEquals("药品已经存在,请勿重复添加", ShadowToast.getTextOfLatestToast());
        assertEquals(1, drugs.getAdapter().getItemCount());

        // a barcode no drug has
        UploadPrescriptionJobTest.scan(upload, "6900000000000");
        waitFor("the answer", () -> "没有搜索到药品".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, drugs.getAdapter().getItemCount());

        // a scan that read no code: the user is told and the screen is not left waiting
        UploadPrescriptionJobTest.scan(upload, "");
        idle();
        assertEquals("未识别的条码", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // a drug with no spec (布洛芬缓释胶囊 here), then the first row taken off: the row left shows
        // no spec of the one removed
        UploadPrescriptionJobTest.scan(upload, "6901234500028");
        waitFor("the scanned drug", () -> drugs.getAdapter().getItemCount() == 2);
        tap(drugs.getChildAt(0), "-");
        assertEquals(1, drugs.getAdapter().getItemCount());
        text(drugs.getChildAt(0), "布洛芬缓释胶囊");
        assertEquals("", ((TextView) drugs.getChildAt(0).findViewById(R.id.tv_spec)).getText().toString());
    }
}
