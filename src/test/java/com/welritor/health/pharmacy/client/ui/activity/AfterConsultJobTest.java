/*
 * Walks a clerk through recording a past consultation: patient and disease on the first page,
 * complaint on the second, two drugs on the third, then a doctor and a confirmation, and finally
 * the shop's prescription list. The checks look at the screens in that order, then query the
 * server directly with ask to see what was stored. Each step waits on a visible result before the
 * next one, because the pages, picker windows and lists fill in from server replies.
 */
package com.welritor.health.pharmacy.client.ui.activity;

import static com.welritor.health.pharmacy.client.ClientRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.fasterxml.jackson.databind.JsonNode;
import com.welritor.health.pharmacy.client.ClientRun;
import com.welritor.health.pharmacy.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The "问诊补录" tile records a consultation after the fact (patient, complaint, drugs, doctor); it is
 * saved as a prescription of the shop that the prescription list shows.
 */
@RunWith(ClientRun.Runner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AfterConsultJobTest {

    @Test
    public void clerkRecordsAConsultationAfterTheFact() throws Exception {
        // The server is started before login so that the login, the disease list, the drug search
        // and the doctor list all have answers.
        startServer();
        Activity home = login();
        Activity record = openTile(home, "问诊补录");

        // 顾客信息: the patient, and a disease picked from the server's list.
        waitFor("the pages", () -> shows(record.getWindow().getDecorView(), "下一步"));
        ((EditText) record.findViewById(R.id.edit_name)).setText("赵六");
        ((EditText) record.findViewById(R.id.edit_age)).setText("40");
        ((EditText) record.findViewById(R.id.edit_phone)).setText("13900001111");
        // Clicking the disease field opens a picker in a window of its own. idle lets that window
        // appear before topWindow searches it for 感冒.
        record.findViewById(R.id.edit_bingzheng).performClick();
        idle();
        tapRow(text(topWindow(record), "感冒"));
        tap(record, "下一步");
        // 患者主诉
        ((EditText) record.findViewById(R.id.edit_illness_desc)).setText("咳嗽三天，低热");
        // The lookup is scoped to the complaint field's own page, so that a 下一步 on another page is
        // not the one tapped.
        tap((View) record.findViewById(R.id.edit_illness_desc).getParent(), "下一步");
        // 处方单: two drugs found by name and checked; both rows show whole, and the two buttons side by side.
        tap(record, "搜索");
        // The drug search runs in its own top window, so its EditText and result rows are looked
        // up there rather than in the activity.
        View drugs = topWindow(record);
        EditText search = findAll(drugs, EditText.class, v -> true).get(0);
        search.setText("胶囊");
        // The search is fired through the editor's done action instead of a button.
        search.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor("the drugs found", () -> shows(drugs, "连花清瘟胶囊"));
        // Each drug is added by clicking its row's check_operation box.
        row(text(drugs, "连花清瘟胶囊")).findViewById(R.id.check_operation).performClick();
        row(text(drugs, "布洛芬缓释胶囊")).findViewById(R.id.check_operation).performClick();
        idle();
        // The list under layout_left holds the drugs that were added.
        View added = record.findViewById(R.id.layout_left).findViewById(R.id.recycler);
        for (String drug : new String[] {"连花清瘟胶囊", "布洛芬缓释胶囊"}) {
            // A row's bottom within the list's height means it is not clipped. For example, a list
            // 300 px high passes a row ending at 300 and fails one ending at 320.
            assertTrue(drug, row(text(added, drug)).getBottom() <= added.getHeight());
        }
        // Climbs from the drug list until an ancestor holds btn_next, so that both buttons are
        // read from the same page.
        View page = added;
        while (page.findViewById(R.id.btn_next) == null) {
            page = (View) page.getParent();
        }
        View previous = page.findViewById(R.id.btn_previous);
        int[] previousAt = new int[2], saveAt = new int[2];
        previous.getLocationInWindow(previousAt);
        page.findViewById(R.id.btn_next).getLocationInWindow(saveAt);
        // The left button must end strictly before the right one starts. With 上一步 at x 0 and width
        // 150, 保存处方 at x 180 passes, and at x 140 it fails.
        assertTrue("上一步 ends left of 保存处方", previousAt[0] + previous.getWidth() < saveAt[0]);
        tap(record, "保存处方");

        // Saving opens the doctor picker. The confirm dialog then sends the record, and the 提交成功
        // toast marks the server's acceptance.
        Activity doctors = next(record);
        waitFor("the doctors", () -> shows(doctors.getWindow().getDecorView(), "张建国"));
        tap(doctors, "张建国");
        tapInDialog("确定");
        waitFor("the save", () -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));

        // Back home, the shop's prescription list shows the record.
        Activity homeAgain = next(doctors);
        Activity list = openTile(homeAgain, "处方查询");
        // The list item shows name and phone as one text joined by a newline, and must match
        // exactly.
        waitFor("the record in the list", () -> shows(list.getWindow().getDecorView(), "患者姓名：赵六\n联系人号码：13900001111"));

        // Takes the first entry on page 1 of the server's list as the record just saved.
        // loadPrescribById then fetches its diagnosis, age and drugs.
        JsonNode saved = ask("loadOlPrescriList", "{\"page\":1}").path("data").path("data").get(0);
        assertEquals("赵六", saved.path("RECEIVER").asText());
        assertEquals("张建国", saved.path("DOCTORNAME").asText());
        JsonNode byId = ask("loadPrescribById", "{\"ID\":\"" + saved.path("ID").asText() + "\"}");
        assertEquals("感冒", byId.path("DATA").get(0).path("DIAGNOSE").asText());
        assertEquals("40", byId.path("DATA").get(0).path("AGE").asText());
        JsonNode drug = byId.path("GOODS").get(0);
        // Name, count and usage are compared as one string, so a failure shows all three together.
        // The first drug checked is expected with a count of 1.
        assertEquals("连花清瘟胶囊 1 口服，一日3次，每次2粒，共5天", drug.path("NAME").asText() + " " + drug.path("COUNT").asInt()
                + " " + drug.path("YFYL").asText());
    }
}
